/*
 * Checks that the app's layouts inflate under Robolectric with the views and types the code
 * expects, and that the UI kit's data-binding layouts bind. A compact text table lists, for each
 * layout, groups of view ids together with the class each view must be an instance of. The main
 * test parses that table and inflates each layout through a themed inflater whose factory turns
 * fragment tags into tagged placeholder views. It resolves ids by reflection on R and types
 * through a simple-name map. The remaining tests inspect the bottom navigation menu, the kit's
 * generated binding classes, the values that bound views show and the kit mapper's refusals.
 */
package com.quaribex.video.livechat

import android.app.Application
import android.content.Context
import android.util.AttributeSet
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.DatePicker
import android.widget.EditText
import android.widget.ExpandableListView
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.TimePicker
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatRatingBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.alimuzaffar.lib.pin.PinEntryEditText
import androidx.databinding.ObservableArrayList
import com.beldetro.pro.models.Conversation
import com.beldetro.pro.models.Group
import com.beldetro.pro.models.User
import com.beldetro.pro.uikit.BR
import com.beldetro.pro.uikit.databinding.ActivityBeldeTroForwardMessageScreenBindingImpl
import com.beldetro.pro.uikit.databinding.ActivityBeldetroUnifiedBindingImpl
import com.beldetro.pro.uikit.databinding.CallHistoryRowBindingImpl
import com.beldetro.pro.uikit.databinding.CallListRowBindingImpl
import com.beldetro.pro.uikit.databinding.ConversationListRowBinding
import com.beldetro.pro.uikit.databinding.FragmentBeldeTroAddMemberScreenBinding
import com.beldetro.pro.uikit.databinding.FragmentMoreInfoScreenBinding
import com.beldetro.pro.uikit.databinding.GroupListRowBinding
import com.beldetro.pro.uikit.databinding.UserListRowBindingImpl
import com.google.android.flexbox.FlexboxLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.textfield.TextInputLayout
import com.skyfishjy.library.RippleBackground
import de.hdodenhof.circleimageview.CircleImageView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Every app layout inflates and holds each view the code looks up in it, of the type the code casts it to. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LayoutsTest {

    // layout to "id,id:Type ..." ("root" is the layout's root view, "fragment" a <fragment> of the named class)
    private val table = mapOf(
        "activity_call_distribution" to "tv_name,tv_message,tv_cancel:TextView msg_img:CircleImageView card_view:CardView iv_close:ImageView",
        "activity_call_duration" to "et_feedback:AppCompatEditText tv_char_count,tv_like,tv_dislike,tv_duration,tv_coins_used,tv_user_name:TextView " +
            "ll_submit:LinearLayout iv_like,iv_dislike:ImageView flex_layout:FlexboxLayout ib_close:ImageButton iv_image:CircleImageView",
        "activity_edit_personal_info" to "progress:ProgressBar save_continue:LinearLayout user_fb_fname,user_fb_lname,user_fb_email,user_fb_interest:EditText " +
            "spinner_gender:Spinner dob_lyt:RelativeLayout perinfo_dob:TextView profile_img,upload_img:ImageView",
        "activity_email_verify_otp" to "email_id_reg,btn_resend,btn_submit:TextView otp_edit:PinEntryEditText progress:ProgressBar",
        "activity_fullscreen_gallery" to "rv_images:RecyclerView",
        "activity_go_coins_vip" to "title,subtitle,features,pro_info_txt,vip_info_txt,vip_disclaimer_txt,pro_monthly_plan_fare,pro_monthly_saving," +
            "pro_monthly_btn_select_txt,pro_yearly_plan_fare,pro_yearly_saving,pro_yearly_btn_select_txt,vip_currency_symbol_monthly,vip_monthly_plan_fare," +
            "vip_monthly_saving,vip_monthly_btn_select_txt,vip_currency_symbol_yearly,vip_yearly_plan_fare,vip_yearly_saving,vip_yearly_btn_select_txt," +
            "mBtm_Tab1,mBtm_Tab2:TextView tik:ImageView coin_grid_lyt:FrameLayout recyclerView:RecyclerView progress:ProgressBar viewtab1,viewtab2:View " +
            "pro_monthly_plan_lyt,pro_yearly_plan_lyt,vip_monthly_plan_lyt,vip_yearly_plan_lyt,mTab,tab1,tab2,mPayButton:LinearLayout " +
            "stmt_lyt,payment_popup_option_lyt,net_banking_lyt,paytm_pay_lyt,phone_pay_lyt,tez_pay_lyt,wallet_pay_lyt,g_pay_lyt:RelativeLayout " +
            "net_banking_btn,paytm_pay_btn,phone_pay_btn,tez_pay_btn,wallet_pay_btn,g_pay_btn:RadioButton",
        "activity_interests_set_up" to "progress:ProgressBar chip_group,custom_chip:ChipGroup edit_chip_value:AppCompatEditText finish_setup:LinearLayout",
        "activity_login" to "progress:ProgressBar app_logo:ImageView disclaimer:TextView disclaimer_checkbox:CheckBox " +
            "login_with_facebook,login_with_visitor,login_with_email,login_with_google:LinearLayout",
        "activity_login_with_email" to "user_id_txt:EditText submit:TextView",
        "activity_main_tabs" to "drawer_layout:DrawerLayout header_frgment,free_coins_lyt:RelativeLayout header,viewtab1,viewtab2,viewtab3,viewtab4:View " +
            "gopro_text,toolbar_gopro,contact_limit,chat_limit,time_left,free_coins_title,free_coins_description,free_coins_disclaimer," +
            "mBtm_Tab1,mBtm_Tab2,mBtm_Tab3,mBtm_Tab4,tv_online_offline:TextView toolbar_profileimage,toolbar_share:ImageView " +
            "sub_layout2,sub_layout3,tab1,tab2,tab3,tab4:LinearLayout navigation:BottomNavigationView switch_dnd:SwitchCompat " +
            "toolbar_actionbar:Toolbar frame_container:ViewGroup nav_view:fragment",
        "activity_message_type" to "parent:RelativeLayout msg_img:ImageView progress:ProgressBar action_btn_lyt,positive_lyt,negative_lyt,misc_lyt:LinearLayout " +
            "msg_name,msg_gender,msg_location,request_txt,msg_txt,positive_action,negative_action,misc_action:TextView",
        "activity_my_account" to "progress:ProgressBar cross,save_profile,profile_img,upload_profile:ImageView " +
            "user_fb_fname,user_fb_lname,user_fb_gender,user_fb_email,user_fb_interest,user_fb_aboutme:EditText info_gender,info_email:TextInputLayout " +
            "dob_lyt,versionLayout:RelativeLayout perinfo_dob,logout,version_no,disclaimer:TextView logout_lyt,login_with_facebook:LinearLayout",
        "activity_my_profile" to "rl_member,send_lyt,vip_locked,block_report_icon:RelativeLayout interest_lyt,aboutme_lyt,ll_locked_upgrade:LinearLayout " +
            "follow,unfollow,online,profile_video_count,tv_caution,aboutme,tv_start_video,tv_send_message,tv_new,profile_name,profile_age,profile_gender," +
            "locked_name,locked_age,locked_text:TextView interest_chip_group:ChipGroup my_profile_flag,iv_video_call,iv_vip_badge:ImageView " +
            "rating_bar:RatingBar remote_video_view_container:FrameLayout horizontal_grid:RecyclerView",
        "activity_no_partner" to "",
        "activity_payment_successful" to "btn_payment_failed,tv_go_back,greeting_txt,info_msg:TextView continue_lyt:LinearLayout",
        "activity_processing_payment" to "",
        "activity_random_chat" to "ll_gift:View local_video_view_container,remote_video_view_container:FrameLayout cl_video_controls:ConstraintLayout " +
            "ll_next,ll_add_friend:LinearLayout",
        "activity_rating" to "rating_bar:AppCompatRatingBar tv_rating_title,tv_rating_message:AppCompatTextView et_feedback:AppCompatEditText",
        "activity_referral" to "pinEntry:PinEntryEditText actionButton,titleText:TextView",
        "activity_welcome" to "",
        "alert_popup" to "popup_title,popup_txt,dialogButtonYes,dialogButtonNo:TextView",
        "call_activity" to "ll_gift:LinearLayout ripple_background:RippleBackground ic_switch_camera,ic_discuss,ic_camera,ic_speaker:AppCompatImageView " +
            "outgoing_local_video,call_local_video,remote_video_container:FrameLayout outgoing_call_view,incoming_call_view,rl_call_view:RelativeLayout " +
            "iv_caller_full_img,iv_callee_full_img,call_end:ImageView iv_caller,iv_callee,iv_my_image,iv_peer_image:CircleImageView " +
            "call_name,outgoing_call_name,tv_timer:TextView cl_video_controls:ConstraintLayout",
        "customtimedate_dialog" to "datePicker1:DatePicker timePicker1:TimePicker dialogButtonYes,dialogButtonNo:TextView",
        "dialog_login_option" to "popup_login_txt,disclaimer:TextView cancel_popup:ImageView disclaimer_checkbox:CheckBox " +
            "dialog_login_with_facebook,dialog_login_with_google,dialog_login_with_email:LinearLayout",
        "discover_fragment" to "iv_country:CircleImageView ll_countries:LinearLayout rv_countries,rv_discover,rv_filters:RecyclerView " +
            "fab_discovery:FloatingActionButton progress:ProgressBar empty:TextView discover_refresh:SwipeRefreshLayout mLoadingProgress:RelativeLayout",
        "discover_list_item" to "iv_video_call,iv_chat,dis_flag,dis_profile_img:ImageView rating_bar:AppCompatRatingBar " +
            "tv_new,dis_profile_name,dis_video_count,tv_chat_type,dis_active_status,tv_caution:TextView",
        "favorites_list_item" to "parent_lyt:ConstraintLayout contactImage:CircleImageView smReceivers,message,unreadSmsCount,createdAtTime:TextView " +
            "attachmentIcon:ImageView",
        "fragment_favorites" to "progress:ProgressBar empty:TextView list_favorites:ListView favorites_refresh:SwipeRefreshLayout mLoadingProgress:RelativeLayout",
        "fragment_find" to "spinner_gender:Spinner tv_find_start:TextView",
        "fragment_navigation_drawer" to "drawerList:RecyclerView profileLayout,profileLayout1:RelativeLayout text_user_name,version_no:TextView " +
            "profileimage:ImageView expandableListView:ExpandableListView",
        "fragment_offer_wall" to "rv_offers:RecyclerView tv_no_data:TextView progress_bar:ProgressBar offer_swipe_refresh:SwipeRefreshLayout",
        "get_coins" to "coin_card:CardView coin_img:ImageView no_of_coins,no_of_coins_txt,banner,coin_rate,discount_text:TextView",
        "item_chip" to "root:Chip",
        "item_discover_filter" to "root:Chip",
        "item_find_spinner" to "ll_find_item:LinearLayout tv_find_gender,tv_find_coins:TextView iv_find_gender:AppCompatImageView iv_coin:View",
        "item_gift" to "iv_gift:ImageView tv_gift_desc:AppCompatTextView",
        "item_offer" to "iv_offer_banner,iv_offer_logo:ImageView tv_offer_name,tv_offer_coins,tv_offer_tagline,tv_offer_steps:TextView rv_offer_steps:RecyclerView",
        "item_offer_steps" to "tv_step_headline:TextView",
        "item_payment_option" to "cl_payment_option:ConstraintLayout rb_payment_option:RadioButton tv_option_name,tv_offer_text:TextView iv_option:ImageView iv_coin:View",
        "layout_support_header" to "iv_payment_issues,iv_support:ImageView tv_payment_issues,tv_support:TextView",
        "low_coin_balance_popup" to "close_popup:ImageView available_coin_balance:TextView get_free_coin_lyt:RelativeLayout coin_recycler_lyt:RecyclerView",
        "no_video_partner_found_layout" to "chat_partner_img:ImageView video_chat_lyt:LinearLayout",
        "no_video_partner_found_popup" to "close_popup:ImageView no_video_msg:TextView partner_recyclerView:RecyclerView",
        "popup_photo_full" to "",
        "progress_utility_layout" to "tv:TextView",
        "report_profile_popup" to "close_popup:ImageView custom_reason_txt:EditText reason_max_char,btn_report,btn_report_block:TextView " +
            "reason_incorrect_lyt,reason_sexual_lyt,reason_harassment_lyt,reason_demand_lyt:RelativeLayout " +
            "reason_incorrect_txt,reason_sexual_txt,reason_harassment_txt,reason_demand_txt:TextView " +
            "reason_incorrect_btn,reason_sexual_btn,reason_harassment_btn,reason_demand_btn:RadioButton",
        "simple_spinner_dropdown" to "root:TextView",
        "simple_spinner_dropdown_wht" to "root:TextView",
        "subscribe_pro_vip_popup" to "close_popup:ImageView get_coins,sad_txt:TextView become_vip:LinearLayout",
        "webview_layout" to "webView:WebView progress_bar:ProgressBar",
    )

    /**
     * Maps each type name used in the table to its class by simple name. A name in the table that
     * is missing here makes getValue throw NoSuchElementException, so a new type in the table must
     * be added to this list too; if two classes shared a simple name, associateBy would keep only
     * the later one.
     */
    private val types: Map<String, Class<*>> = listOf(
        View::class.java, ViewGroup::class.java, TextView::class.java, EditText::class.java, ImageView::class.java, ImageButton::class.java,
        LinearLayout::class.java, RelativeLayout::class.java, FrameLayout::class.java, ProgressBar::class.java, Spinner::class.java,
        CheckBox::class.java, RadioButton::class.java, RatingBar::class.java, ListView::class.java, ExpandableListView::class.java,
        DatePicker::class.java, TimePicker::class.java, WebView::class.java, AppCompatEditText::class.java, AppCompatTextView::class.java,
        AppCompatImageView::class.java, AppCompatRatingBar::class.java, SwitchCompat::class.java, Toolbar::class.java, CardView::class.java,
        ConstraintLayout::class.java, DrawerLayout::class.java, RecyclerView::class.java, SwipeRefreshLayout::class.java,
        PinEntryEditText::class.java, FlexboxLayout::class.java, BottomNavigationView::class.java, Chip::class.java, ChipGroup::class.java,
        FloatingActionButton::class.java, TextInputLayout::class.java, RippleBackground::class.java, CircleImageView::class.java,
    ).associateBy { it.simpleName }

    // a <fragment> comes out as a plain view tagged with its class name (the test has no activity to host it)
    private val inflater = LayoutInflater.from(ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)).apply {
        // The factory is consulted before default view creation: returning null for every tag
        // except fragment leaves those views to the inflater's normal path.
        factory2 = object : LayoutInflater.Factory2 {
            // The parent-aware overload just delegates, so both entry points treat fragment tags
            // identically.
            override fun onCreateView(parent: View?, name: String, context: Context, attrs: AttributeSet) = onCreateView(name, context, attrs)
            // The class name is read from the name attribute in the Android namespace; a fragment
            // tag without it would leave the tag null and fail the equality check in the test.
            override fun onCreateView(name: String, context: Context, attrs: AttributeSet): View? = if (name != "fragment") null
                else View(context, attrs).apply { tag = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "name") }
        }
    }

    /**
     * Resolves an id name to its static R.id constant by reflection; an unknown name throws
     * NoSuchFieldException, which ends the test as an error rather than through the assertion
     * messages below.
     */
    private fun id(name: String) = R.id::class.java.getField(name).getInt(null)

    @Test
    fun everyLayoutHoldsTheViewsTheCodeLooksUp() {
        // Names of every generated layout resource, checked first because getField on a missing
        // layout would throw without naming it.
        val layouts = R.layout::class.java.fields.map { it.name }.toSet()
        for ((layout, spec) in table) {
            assertTrue("missing layout $layout", layout in layouts)
            // Passing a FrameLayout parent without attaching lets the root's layout attributes be
            // parsed into FrameLayout params, as inside a real container.
            val root = inflater.inflate(R.layout::class.java.getField(layout).getInt(null), FrameLayout(inflater.context), false)
            // Groups are separated by spaces; splitting an empty spec yields one empty string,
            // which the filter drops, so layouts with an empty spec only have to inflate. Example:
            // tv_name,tv_message,tv_cancel:TextView becomes three ids, each checked against
            // TextView.
            for (group in spec.split(' ').filter { it.isNotEmpty() }) {
                // Destructuring takes the first two parts; a group without a colon would throw
                // IndexOutOfBoundsException.
                val (ids, type) = group.split(':')
                for (name in ids.split(',')) {
                    // The pseudo-id root stands for the inflated top view itself, used by
                    // single-view layouts such as item_chip; every other name is looked up among
                    // the root and its descendants.
                    val view = if (name == "root") root else root.findViewById<View>(id(name))
                    assertNotNull("$layout has no $name", view)
                    // Placeholders from the factory carry the fragment class name as their tag,
                    // and every fragment entry in the table must host this one drawer fragment
                    // class.
                    if (type == "fragment") {
                        assertEquals("$layout: $name", "com.quaribex.video.livechat.activities.NavigationDrawerFragment", view.tag)
                    } else {
                        // isInstance accepts subclasses, so a CircleImageView satisfies ImageView,
                        // and the View and ViewGroup entries accept any view or any container.
                        assertTrue("$layout: $name is a ${view.javaClass.name}, not a $type", types.getValue(type).isInstance(view))
                    }
                }
            }
        }
    }

    @Test
    fun bottomNavigationOffersItsFourTabsWithFreeCoinsThird() {
        // Inflated without a parent, since only the navigation view's menu is inspected; the
        // expected ids must appear in exactly this item order.
        val root = inflater.inflate(R.layout.activity_main_tabs, null)
        val menu = root.findViewById<BottomNavigationView>(R.id.navigation).menu
        assertEquals(listOf(R.id.navigation_recommended, R.id.navigation_message, R.id.free_coins, R.id.navigation_profile),
            (0 until menu.size()).map { menu.getItem(it).itemId })
    }

    @Test
    fun uiKitLayoutsBindThroughTheMapperWithEveryBoundView() {
        // Pairs each kit layout with the binding class its inflation must produce; some entries
        // name the abstract binding and others the concrete Impl class, and isInstance accepts
        // either.
        val kit = mapOf(
            "conversation_list_row" to ConversationListRowBinding::class.java,
            "fragment_more_info_screen" to FragmentMoreInfoScreenBinding::class.java,
            "fragment_comet_chat_add_member_screen" to FragmentBeldeTroAddMemberScreenBinding::class.java,
            "group_list_row" to GroupListRowBinding::class.java,
            "activity_comet_chat_forward_message_screen" to ActivityBeldeTroForwardMessageScreenBindingImpl::class.java,
            "activity_beldetro_unified" to ActivityBeldetroUnifiedBindingImpl::class.java,
            "call_history_row" to CallHistoryRowBindingImpl::class.java,
            "call_list_row" to CallListRowBindingImpl::class.java,
            "user_list_row" to UserListRowBindingImpl::class.java,
        )
        for ((layout, type) in kit) {
            // DataBindingUtil asks the registered mappers for the layout id and returns null when
            // none knows it; the assertion message then shows a null class.
            val binding = DataBindingUtil.inflate<ViewDataBinding>(inflater, R.layout::class.java.getField(layout).getInt(null), null, false)
            assertTrue("$layout binds as ${binding?.javaClass}", type.isInstance(binding))
            // getDeclaredFields covers only fields declared on the listed class itself, so for the
            // Impl entries any views declared on the base binding class are not checked. Each
            // View-typed field found must be non-null, meaning its view was present when the
            // binding was built.
            for (field in type.declaredFields.filter { View::class.java.isAssignableFrom(it.type) }) {
                assertNotNull("$layout: ${field.name}", field.get(binding))
            }
        }
    }

    /**
     * Inflates a binding, sets one variable and flushes pending bindings so the views show the
     * value right away instead of after a later frame. setVariable returns false when the layout
     * declares no such variable, which fails the assertion, and the !! throws if the layout has no
     * binding.
     */
    private inline fun <reified T : ViewDataBinding> bind(layout: Int, variable: Int, value: Any?): T =
        DataBindingUtil.inflate<T>(inflater, layout, null, false)!!.also {
            assertTrue(it.setVariable(variable, value))
            it.executePendingBindings()
        }

    @Test
    fun uiKitBindingsShowTheirVariablesInTheirViews() {
        // Conversation(3) shows its count as the text 3 and makes the count view visible.
        val row = bind<ConversationListRowBinding>(R.layout.conversation_list_row, BR.conversation, Conversation(3))
        assertEquals("3" to View.VISIBLE, row.messageCount.text.toString() to row.messageCount.visibility)
        // Clearing the variable and flushing again shows the empty state: the text 0 and the count
        // view gone.
        row.conversation = null
        row.executePendingBindings()
        assertEquals("0" to View.GONE, row.messageCount.text.toString() to row.messageCount.visibility)
        // setVariable reports false for a variable this layout does not declare, without throwing.
        assertFalse(row.setVariable(BR.user, User("Ann", null)))

        // The name lands in the container's second child, at index 1, so adding a view before it
        // in the layout would shift this check.
        val info = bind<FragmentMoreInfoScreenBinding>(R.layout.fragment_more_info_screen, BR.user, User("Ann Lee", null))
        assertEquals("Ann Lee", (info.userContainer.getChildAt(1) as TextView).text.toString())

        val group = Group()
        // The generated getters return the exact object that was set, not a copy.
        assertSame(group, bind<GroupListRowBinding>(R.layout.group_list_row, BR.group, group).group)
        val users = ObservableArrayList<User>()
        assertSame(users, bind<FragmentBeldeTroAddMemberScreenBinding>(R.layout.fragment_comet_chat_add_member_screen, BR.userList, users).userList)
        // BR ids map back to the variable names declared in the layouts.
        assertEquals("userList", DataBindingUtil.convertBrIdToString(BR.userList))

        // The kit's own mapper is called directly to see how it treats views it cannot bind.
        val kit = com.beldetro.pro.uikit.DataBinderMapperImpl()
        val root = FrameLayout(inflater.context)
        // Returns the message of whatever the mapper throws for user_list_row, or null when it
        // returns normally.
        fun refusal() = runCatching { kit.getDataBinder(null, root, R.layout.user_list_row) }.exceptionOrNull()?.message
        // An untagged view is refused before any layout check.
        assertEquals("view must have a tag", refusal())
        // The tag names call_list_row, so it does not match the requested user_list_row, and the
        // error message quotes the received tag.
        root.tag = "layout/call_list_row_0"
        assertEquals("The tag for user_list_row is invalid. Received: layout/call_list_row_0", refusal())
        // A layout the kit's mapper does not own yields null rather than an exception.
        assertEquals(null, kit.getDataBinder(null, root, R.layout.activity_login))
    }
}
