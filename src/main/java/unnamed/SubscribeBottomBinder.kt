/*
 * Wires the subscription bottom bar's views to its view model. The terms and privacy texts open
 * their pages, and the restore button calls subscribe with the activity. That button is visible
 * only while loadingState is true.
 */
package unnamed

import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import com.linecorp.sodacam.android.sodacam.databinding.SubscribeBottomLayoutBinding
import com.linecorp.sodacam.android.vip.SubscribeBottomViewModel

object SubscribeBottomBinder {

    fun bind(
        activity: FragmentActivity,
        owner: LifecycleOwner,
        viewModel: SubscribeBottomViewModel,
        binding: SubscribeBottomLayoutBinding,
    ) {
        binding.subsTerm.setOnClickListener {
            viewModel.openTermsOfSubscription(it)
        }
        binding.privacyText.setOnClickListener {
            viewModel.openPrivacyPolicy(it)
        }
        viewModel.loadingState.observe(owner) { isLoading ->
            binding.subsRestore.visibility = if (isLoading) View.VISIBLE else View.GONE
        }
        binding.subsRestore.setOnClickListener {
            viewModel.subscribe(activity)
        }
    }

}
