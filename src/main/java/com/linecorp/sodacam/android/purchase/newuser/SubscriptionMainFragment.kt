/*
 * Shows the yearly subscription offer on the first pager page: its price, the percent saved, the
 * monthly price for twelve months struck through, and a subscribe button that shows the trial
 * length when there is one. Once the view exists, onViewCreated wires the clicks to the shared
 * view model and subscribes to its product list. Each list that holds both a yearly and a monthly
 * product refreshes the labels and the button. The subscription is held in disposables and ends in
 * onDestroyView.
 */
package com.linecorp.sodacam.android.purchase.newuser

import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.linecorp.sodacam.android.purchase.SubscriptionManager as PriceFormatter
import com.linecorp.sodacam.android.purchase.SubscriptionType
import com.linecorp.sodacam.android.sodacam.databinding.SubscriptionNewUserDialogPagerItemMainBinding
import com.fendezo.soda.android.R
import io.reactivex.disposables.CompositeDisposable
import unnamed.SubscriptionPriceInfo as SubscriptionProduct
import com.linecorp.sodacam.android.utils.addTo
import unnamed.RxUtils.applySchedulers
import unnamed.ResourceStrings.getFormattedString as resourceString
import kotlin.math.roundToInt

class SubscriptionMainFragment : Fragment() {

    companion object {
        fun create(): SubscriptionMainFragment {
            return SubscriptionMainFragment()
        }
    }

    /**
     * Scoped to the parent fragment, so sibling pages and the parent share one instance. Reading
     * it before the fragment has a parent fragment throws.
     */
    private val viewModel by lazy {
        ViewModelProvider(requireParentFragment())
            .get(SubscriptionNewUserDialogViewModel::class.java)
    }

    private lateinit var binding: SubscriptionNewUserDialogPagerItemMainBinding

    private val disposables = CompositeDisposable()

    private fun updatePriceLabels(
        yearly: SubscriptionProduct,
        monthly: SubscriptionProduct) {

        // A zero price on either product leaves every label unchanged.
        if(yearly.price==0.0) return
        if(monthly.price==0.0) return

        // show how much saved by subscribing to yearly subscription.
        val yearlyPrice = yearly.price

        val total = yearlyPrice
        // Saving is measured against the yearly product's own original price. For example, price
        // 30.0 and original 60.0 give 1 - 0.5 = 0.5, shown as "50%".
        val discount = 1.0f - (total / yearly.originalPrice)

        binding.discountText.text = resourceString(
            R.string.new_user_splash_yearly_price_sale,
            "${(discount * 100).roundToInt()}%")

        // The comparison price is twelve monthly payments, so a monthly price of 5.0 is shown as
        // 60.0.
        binding.originalPriceText.text = PriceFormatter.formatPrice(
            monthly,
            monthly.price * 12,
            monthly.currencyCode)
        // OR-ing adds strike-through and keeps any paint flags already set.
        binding.originalPriceText.paintFlags =
            binding.originalPriceText.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG

        val priceText = PriceFormatter.formatPrice(
            yearly,
            yearly.price,
            yearly.currencyCode)

        binding.priceText.text = resourceString(
            R.string.new_user_splash_yearly_price_main,
            priceText)
    }

    private fun bindClickListeners() {
        binding.subscribeButton.setOnClickListener {
            // This button always asks for the yearly type, whatever type is currently selected.
            viewModel.emitYearlyRequest()
        }

        // The text and the arrow next to it do the same thing, emitting a purchase event.
        binding.optionsText.setOnClickListener {
            viewModel.emitPurchase()
        }

        binding.optionsArrow.setOnClickListener {
            viewModel.emitPurchase()
        }
    }

    private fun updateTrialButton(trialDays: Int) {
        // A positive trial length goes into the formatted label. Zero or negative lengths get the
        // label without a day count.
        if(trialDays>0) {
            binding.subscribeButton.text = resourceString(
                R.string.new_user_splash_subscribe_btn,
                trialDays)
        } else {
            binding.subscribeButton.setText(
                R.string.new_user_splash_subscribe_btn_2)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?): View? {

        binding = SubscriptionNewUserDialogPagerItemMainBinding.inflate(
            inflater,
            container,
            false)

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        disposables.clear()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        bindClickListeners()

        // productsEvents replays its latest list, starting with an empty one. The first emission
        // therefore finds no products and returns early.
        applySchedulers<List<SubscriptionProduct>>(viewModel.productsEvents)
            .subscribe { list ->

                val yearly = list.find { it.type == SubscriptionType.ONE_YEAR } ?: return@subscribe
                // Both durations must be present, or nothing is updated for that list.
                val monthly = list.find { it.type == SubscriptionType.ONE_MONTH } ?: return@subscribe

                updatePriceLabels(yearly, monthly)
                updateTrialButton(yearly.freeTrialPeriod)
            }
            .addTo(disposables)
    }
}
