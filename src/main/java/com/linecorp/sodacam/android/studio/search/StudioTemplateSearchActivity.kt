/*
 * Hosts the template search screen as a single StudioTemplateSearchFragment, found by its tag.
 * launch and launchWithKeyword start the activity without an opening transition. finish plays a
 * fade-in with an exit-to-bottom slide, and back presses go to the fragment first.
 */
package com.linecorp.sodacam.android.studio.search

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.databinding.DataBindingUtil
import com.linecorp.sodacam.android.infra.BaseActivity
import com.linecorp.sodacam.android.sodacam.databinding.ActivityStudioTemplateSearchBinding
import com.fendezo.soda.android.R

class StudioTemplateSearchActivity : BaseActivity() {
    private lateinit var binding: ActivityStudioTemplateSearchBinding

    override fun finish() {
        super.finish()
        // Called after super.finish, so this pair of animations replaces the default closing
        // transition.
        overridePendingTransition(R.anim.fade_in, R.anim.activity_exit_to_bottom)
    }

    /**
     * The fragment gets the back press first. super.onBackPressed runs only when no fragment has
     * this tag.
     */
    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentByTag(
            StudioTemplateSearchFragment.getTag()
        ) as StudioTemplateSearchFragment?

        fragment?.navigateBack() ?: super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DataBindingUtil.setContentView(this, R.layout.activity_studio_template_search)

        // On recreation the fragment manager restores the fragment itself. Adding it again would
        // stack a second copy under the same tag.
        if (savedInstanceState == null) {
            val fragment = StudioTemplateSearchFragment.newInstance()
            supportFragmentManager.beginTransaction()
                .replace(binding.fragmentContainer.id, fragment, StudioTemplateSearchFragment.getTag())
                .commitAllowingStateLoss()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    companion object {
        fun launch(activity: Activity) {
            val intent = Intent(activity, StudioTemplateSearchActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)

            activity.startActivity(intent)
        }

        fun launchWithKeyword(activity: Activity, searchKeyword: String) {
            val intent = Intent(activity, StudioTemplateSearchActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
            // The keyword travels under the extra key searchKeyword; launch leaves this extra out.
            intent.putExtra("searchKeyword", searchKeyword)

            activity.startActivity(intent)
        }
    }
}
