package com.beldetro.pro.models;

/** A chat group; its list row only carries it. */
public class Group {
}
