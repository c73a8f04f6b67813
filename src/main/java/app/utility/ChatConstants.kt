package app.utility

/**
 * Intent extras shared by the screens. The start-tab pair opens the offers tab of the home screen;
 * the plan-type pair picks the tab of the plans screen (the profile and discover popups write
 * "plan_type" with "vip" or "coin").
 */
object ChatConstants {
    const val EXTRA_START_TAB = "start_tab"
    const val TAB_OFFERS = "offers"
    const val EXTRA_PAGE = "page"
    const val PAGE_GO_PRO = "go_pro"
    const val TAB_KEY = "plan_type"
    const val TAB_COINS = "coin"
    const val TAB_VIP = "vip"
    const val TAB_VIP_ONLY = "vip_only"
}
