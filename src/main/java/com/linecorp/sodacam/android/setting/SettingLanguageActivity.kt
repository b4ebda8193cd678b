/*
 * Lets the user pick an app language and a region from two vertical lists. Each list is an
 * OptionAdapter over every DebugLanguage or DebugRegion entry, starting with the value
 * LanguageHelper currently reports. Tapping a row stores the choice through LanguageHelper, marks
 * it selected in the adapter and redraws that list. setupLists reads the binding, so it must run
 * after onCreate sets the content view.
 */
package com.linecorp.sodacam.android.setting

import android.os.Bundle
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import com.linecorp.sodacam.android.infra.BaseActivity
import com.linecorp.sodacam.android.sodacam.databinding.SettingsLanguageActivityLayoutBinding
import com.fendezo.soda.android.R
import unnamed.LanguageHelper
import com.linecorp.sodacam.android.setting.SettingOptionAdapter as OptionAdapter

class SettingLanguageActivity : BaseActivity() {
    private lateinit var binding: SettingsLanguageActivityLayoutBinding

    private lateinit var languageAdapter: OptionAdapter<DebugLanguage>
    private lateinit var regionAdapter: OptionAdapter<DebugRegion>

    /**
     * Takes the initial selection from LanguageHelper, so reopening the screen shows the last
     * saved choice.
     */
    private fun setupLists() {
        languageAdapter =
            OptionAdapter(DebugLanguage.entries, LanguageHelper.getLanguage())
        binding.languageList.adapter = languageAdapter

        binding.languageList.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        binding.languageList.setOnItemClickListener { _, position, _ ->
            val item = languageAdapter.getItem(position)
            LanguageHelper.setLanguage(item)
            languageAdapter.setSelected(item)
            // A full refresh rebinds every row against the new selection, not only the tapped one.
            languageAdapter.notifyDataSetChanged()
            true
        }

        regionAdapter = OptionAdapter(DebugRegion.entries, LanguageHelper.getRegion())
        binding.regionList.adapter = regionAdapter

        binding.regionList.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        // Mirrors the language list, but saves the choice separately through setRegion.
        binding.regionList.setOnItemClickListener { _, position, _ ->
            val item = regionAdapter.getItem(position)
            LanguageHelper.setRegion(item)
            regionAdapter.setSelected(item)
            regionAdapter.notifyDataSetChanged()
            true
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must be assigned here before setupLists uses its lists.
        binding = DataBindingUtil.setContentView(this, R.layout.settings_language_activity_layout)
        setupLists()
    }

    companion object
}
