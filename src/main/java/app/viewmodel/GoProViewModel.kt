/*
 * Holds the state of the purchase screen. It splits a GoProBean into a coins plan and a VIP plan
 * by name, and tracks the plan the user selected. Call setGoProData first to fill coinsPlan and
 * vipPlan. setSelectedPlan then sets planType and planTitle, and these decide which plan's
 * options, which label and which paid-option check the read-only properties return. Nothing is
 * fetched here; every value comes from the caller.
 */
package app.viewmodel

import androidx.lifecycle.ViewModel

import app.utility.AppUtils

import com.quaribex.video.livechat.model.GoProData.GoPlanData
import com.quaribex.video.livechat.model.GoProData.GoProBean
import com.quaribex.video.livechat.model.GoProData.GoProPlan
import com.quaribex.video.livechat.model.GoProData.OptionsBean

import kotlin.text.equals

class GoProViewModel : ViewModel() {

    var coinsPlan: GoProPlan? = null
        private set
    var vipPlan: GoProPlan? = null
        private set
    private var goProData: GoProBean? = null
    private var selectedPlan: GoPlanData? = null
    private var planTitle: String? = null
    private var planType: PlanType? = null

    private val coinsPlanName = "Coins"
    private val vipPlanName = "Vip"

    val currentPlan: GoPlanData?
        get() = selectedPlan

    val priceText: String
        get() = "${if (goProData?.currency.equals("INR")) "₹" else goProData?.currency}${AppUtils.formatFloat(selectedPlan?.price)}"

    val currentPlanTitle: String?
        get() = planTitle

    val options: List<OptionsBean>?
        get() {
            // Any planType other than COINS, including null before a plan is selected, reads the
            // VIP plan's options.
            return if (planType == PlanType.COINS) {
                coinsPlan?.options
            } else {
                vipPlan?.options
            }
        }

    val planLabel: String?
        get() = if (planType == PlanType.COINS) {
            selectedPlan?.coins.toString()
        } else {
            planTitle
        }

    /**
     * Returns true as soon as one option's mode differs from "1". Null or empty options give
     * false.
     */
    fun hasPaidOptions(): Boolean {
        val options = if (planType == PlanType.COINS) {
            coinsPlan?.options
        } else {
            vipPlan?.options
        }
        options?.forEach {
            if (it.mode != "1") {
                return true
            }
        }
        return false
    }

    fun setGoProData(goProData: GoProBean?) {
        this.goProData = goProData
        // Names are compared ignoring case. Later entries with the same name overwrite earlier
        // ones, and names that match neither plan are skipped. A plan missing from new data keeps
        // its previous value, because nothing is reset here.
        goProData?.data?.forEach {
            if (it.name.equals(coinsPlanName, ignoreCase = true)) {
                coinsPlan = it
            } else if (it.name.equals(vipPlanName, ignoreCase = true)) {
                vipPlan = it
            }
        }
    }

    fun setSelectedPlan(selectedPlan: GoPlanData?) {
        this.selectedPlan = selectedPlan
        // Only skuType "subs" counts as a subscription, where isYearly true gives ANNUALLY and
        // false or null gives MONTHLY. Anything else becomes COINS, titled for example "500 Coins"
        // for a plan with 500 coins.
        if ("subs" == selectedPlan?.skuType) {
            if (selectedPlan?.isYearly == true) {
                planTitle = annuallyPlanTitle
                planType = PlanType.ANNUALLY
            } else {
                planTitle = monthlyPlanTitle
                planType = PlanType.MONTHLY
            }
        } else {
            planTitle = String.format(coinsFormat, selectedPlan?.coins)
            planType = PlanType.COINS
        }
    }

    enum class PlanType {
        COINS, MONTHLY, ANNUALLY
    }

    companion object {
        private const val monthlyPlanTitle = "VIP Monthly Plan"
        private const val annuallyPlanTitle = "VIP Annually Plan"
        private const val coinsFormat = "%s Coins"
    }
}
