/*
 * Shows the yearly and monthly subscription choices as a page inside a parent dialog fragment,
 * sharing that parent's view model. Clicks go to the view model only. A stream that combines the
 * selected type and the product list then redraws the selection highlight, the prices, the
 * discount and the subscribe button text. Its subscription is held in a CompositeDisposable and
 * disposed when the view is destroyed.
 */
package com.linecorp.sodacam.android.purchase.newuser

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.linecorp.sodacam.android.purchase.SubscriptionManager as PriceFormatter
import com.linecorp.sodacam.android.purchase.SubscriptionType
import com.linecorp.sodacam.android.sodacam.databinding.SubscriptionNewUserDialogPagerItemProductsBinding
import com.fendezo.soda.android.R
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import kotlin.math.roundToInt
import unnamed.ResourceStrings
import unnamed.SubscriptionPriceInfo as SubscriptionProduct
import com.linecorp.sodacam.android.utils.addTo
import com.linecorp.sodacam.android.utils.observeOnMainThread as observeOnMain

class SubscriptionProductsFragment : Fragment() {

    companion object {
        fun newInstance(): SubscriptionProductsFragment {
            return SubscriptionProductsFragment()
        }
    }

    /**
     * Assigned in onCreateView; every other method that uses it must run after that, or it throws.
     */
    private lateinit var binding: SubscriptionNewUserDialogPagerItemProductsBinding

    // the view model is shared with the parent dialog fragment
    private val viewModel: SubscriptionNewUserDialogViewModel by lazy {
        // Lazy, so requireParentFragment runs on first use, after the fragment is attached; it
        // throws if this fragment is not nested in a parent.
        ViewModelProvider(requireParentFragment()).get(SubscriptionNewUserDialogViewModel::class.java)
    }
    private val disposables = CompositeDisposable()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = SubscriptionNewUserDialogPagerItemProductsBinding.inflate(inflater, container, false)
        return binding.getRoot()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops stream updates that would otherwise write into the binding of a view that is gone.
        disposables.clear()
    }

    /**
     * combineLatest emits nothing until both streams have emitted once; after that, a change in
     * either stream redraws the whole page.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindClickListeners()

        //두가지 상태 값을 조합해서 버튼 텍스트 표시
        val disposable = Observable.combineLatest(viewModel.selectedTypeEvents, viewModel.productsEvents) { selectedType, products -> selectedType to products }
            .observeOnMain()
            .subscribe { (selectedType, products) ->
                updateSelection(selectedType)

                // 연간, 월간 상품 찾기
                val yearlyProduct = products.find { it.type == SubscriptionType.ONE_YEAR } ?: return@subscribe
                // If either product is missing, the price labels and the button keep their earlier
                // text; the selection highlight has already been updated.
                val monthlyProduct = products.find { it.type == SubscriptionType.ONE_MONTH } ?: return@subscribe

                updatePriceLabels(yearlyProduct, monthlyProduct)

                // update subscribe button
                val freeTrialPeriod = products.find { it.type == selectedType }?.freeTrialPeriod ?: 0
                // Falls back to 0 when no product matches the selected type, so the button shows
                // the text without a trial.
                updateSubscribeButton(freeTrialPeriod)
            }
        disposable.addTo(disposables)
    }

    /**
     * Clicks never change the views directly; the highlight moves only when selectedTypeEvents
     * emits again through the stream.
     */
    private fun bindClickListeners() {
        binding.backBtn.setOnClickListener { viewModel.emitRestore() }
        binding.productYearLayout.setOnClickListener { viewModel.selectYearly() }
        binding.productMonthLayout.setOnClickListener { viewModel.selectMonthly() }
        binding.subscribeButton.setOnClickListener { viewModel.emitSelectedTypeRequest() }
    }

    /**
     * Any type other than ONE_MONTH is drawn as the yearly choice.
     */
    private fun updateSelection(selectedType: SubscriptionType) {
        if (selectedType == SubscriptionType.ONE_MONTH) {
            binding.productYearLayout.setSelected(false)
            binding.productMonthLayout.setSelected(true)
            binding.autoPurchaseDescText.setText(R.string.new_user_splash_month_auto_desc)
        } else {
            binding.productYearLayout.setSelected(true)
            binding.productMonthLayout.setSelected(false)
            binding.autoPurchaseDescText.setText(R.string.new_user_splash_year_auto_desc)
        }
    }

    private fun updatePriceLabels(yearlyProduct: SubscriptionProduct, monthlyProduct: SubscriptionProduct) {
        // yearly price와 monthly price 가 두 개가 함께 계산되므로 둘 다 유무 확인
        if (yearlyProduct.price.toDouble() == 0.0) return
        // Both prices are needed for the discount, and a zero monthly price would divide by zero;
        // on return, all price labels keep their earlier text.
        if (monthlyProduct.price.toDouble() == 0.0) return

        // calc discount rate
        val discountRate: Int = (100 * (1 - (yearlyProduct.price / (monthlyProduct.price * 12.0)))).roundToInt()
        // Example: yearly 60 and monthly 10 give 1 - 60/120 = 0.5, which shows as "50% OFF".
        binding.yearItemDiscountText.text = "$discountRate% OFF"

        // yearly price
        binding.yearItemPriceText.text = PriceFormatter.formatPrice(yearlyProduct, yearlyProduct.price, yearlyProduct.currencyCode)

        // yearly ~ per month price
        val yearlyInPerMonthPrice = PriceFormatter.formatPrice(yearlyProduct, yearlyProduct.price / 12.0, yearlyProduct.currencyCode)
        // Per-month cost of the yearly plan, for example 60 / 12 = 5, formatted in the yearly
        // product's currency.
        binding.yearItemPriceDescText.text = ResourceStrings.getString(R.string.new_user_splash_yearly_price_sub, yearlyInPerMonthPrice)

        // monthly price
        binding.monthItemPriceText.text = PriceFormatter.formatPrice(monthlyProduct, monthlyProduct.price, monthlyProduct.currencyCode)
    }

    private fun updateSubscribeButton(freeTrialPeriod: Int) {
        // A positive trial period is put into the button's format string; zero or less uses the
        // plain subscribe text.
        if (freeTrialPeriod > 0) {
            binding.subscribeButton.text = ResourceStrings.getString(R.string.new_user_splash_subscribe_btn, freeTrialPeriod)
        } else {
            binding.subscribeButton.setText(R.string.new_user_splash_subscribe_btn_2)
        }
    }

}
