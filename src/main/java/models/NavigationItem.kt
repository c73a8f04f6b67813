package models

import android.graphics.drawable.Drawable

/** A drawer entry: its title and icon. */
data class NavigationItem(val title: String, val icon: Drawable?)
