/*
 * Shows a bottom-sheet dialog where the user edits a preset name and reports the confirmed text to
 * a listener. create stores the starting name in the arguments under "presetName". onCreateView
 * builds the binding, and onViewCreated then calls bindViews, which wires the click handlers, a
 * watcher that updates the character counter and the keyboard done action, fills in the name and
 * asks for the keyboard shortly afterwards. The companion helpers read the fragment's binding, so
 * they must run only after onCreateView has set it. The name is reported only from the done
 * action; the root and close clicks dismiss without reporting.
 */
package com.linecorp.sodacam.android.edit.view

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.compose.runtime.internal.StabilityInferred
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.linecorp.sodacam.android.sodacam.databinding.ReshapePresetRenameDialogFragmentBinding
import com.fendezo.soda.android.R
import unnamed.ResourceStrings

@StabilityInferred(parameters = 0)
class ReshapePresetRenameDialogFragment : BottomSheetDialogFragment() {

    /**
     * Set in onCreateView; lateinit, so touching it earlier throws.
     */
    private lateinit var binding: ReshapePresetRenameDialogFragmentBinding
    /**
     * Null means a confirmed name is dropped, though the dialog still dismisses.
     */
    private var listener: OnPresetNameConfirmListener? = null

    override fun getTheme(): Int {
        return R.style.reshapePresetRenameDialog
    }

    override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?
    ): View? {
        val inflater = ReshapePresetRenameDialogFragmentBinding.inflate(inflater, container, false)
        this.binding = inflater
        // Ties the binding to the view's lifecycle rather than the fragment's, which can outlive
        // the view.
        binding.lifecycleOwner = viewLifecycleOwner
        return binding.root
    }

    /**
     * Called immediately after {@link #onCreateView}
     * has returned, but before any saved state has been restored in to the view.
     * This gives subclasses a chance to initialize themselves once
     * they know their view hierarchy has been completely created. The fragment's
     * view hierarchy is not however attached to its parent at this point.
     * @param view The View returned by {@link #onCreateView}.
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     * from a previous saved state as given here.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews()
    }

    fun bindViews() {
        binding.root.setOnClickListener { onRootClick(this, it) }
        binding.clearButton.setOnClickListener { onClearClick(this, it) }
        binding.closeButton.setOnClickListener { onCancelClick(this, it) }

        binding.editText.run {
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                  s: CharSequence?,
                  start: Int,
                  count: Int,
                  after: Int
                ) {
                }

                override fun onTextChanged(
                  s: CharSequence?,
                  start: Int,
                  before: Int,
                  count: Int
                ) {
                }

                override fun afterTextChanged(s: Editable?) {
                    // The counter shows the current length against maxNameLength, e.g. a
                    // four-letter name gives "4/8" followed by the limit string; a null Editable
                    // counts as 0.
                    binding.characterText.text =
                      "${s?.length ?: 0}/$maxNameLength${ResourceStrings.getString(R.string.edit_reshape_my_setting_rename_limit)}"
                }
            })

            setOnEditorActionListener { v, actionId, event -> onEditorAction(this@ReshapePresetRenameDialogFragment, this, v, actionId, event) }
            // Runs after the watcher is attached, so the counter is filled for the starting name;
            // a missing argument leaves the field empty and the counter at 0.
            setText(arguments?.getString("presetName"))
        }

        // Posted with a 100 ms delay on the edit text's queue, so focus and the keyboard request
        // happen after bindViews has returned rather than during view setup.
        binding.editText.postDelayed({ showKeyboard(this) }, 100)
    }

    fun setListener(listener: OnPresetNameConfirmListener?) {
        this.listener = listener
    }

    interface OnPresetNameConfirmListener {
        fun onNameConfirmed(presetName: String)
    }

    /** Told the new name when the user confirms it. */
    interface RenameListener {
        fun onRenamed(name: String)
    }

    fun setListener(listener: RenameListener) {
        setListener(object : OnPresetNameConfirmListener {
            override fun onNameConfirmed(presetName: String) = listener.onRenamed(presetName)
        })
    }

    companion object {
        /**
         * Used only for the counter text in this code.
         */
        private const val maxNameLength = 8

        fun newInstance(presetName: String): ReshapePresetRenameDialogFragment = create(presetName)

        fun create(presetName: String): ReshapePresetRenameDialogFragment =
          ReshapePresetRenameDialogFragment().apply {
              this.arguments = Bundle().apply {
                  this.putString("presetName", presetName)
              }
          }


        private fun onRootClick(fragment: ReshapePresetRenameDialogFragment, view: View) {
            // Dismisses with state loss allowed, so a click that arrives after state has been
            // saved does not throw.
            fragment.dismissAllowingStateLoss()
        }

        private fun onClearClick(fragment: ReshapePresetRenameDialogFragment, view: View) {
            val binding = fragment.binding

            // Clearing fires the watcher, which resets the counter to 0.
            binding.editText.text.clear()
        }

        private fun onCancelClick(fragment: ReshapePresetRenameDialogFragment, view: View) {
            fragment.dismissAllowingStateLoss()
        }

        // The done action is always consumed; an empty name is just not confirmed.
        private fun onEditorAction(fragment: ReshapePresetRenameDialogFragment, editText: EditText, v: TextView, actionId: Int, event: KeyEvent?): Boolean {
            return if (actionId == EditorInfo.IME_ACTION_DONE) {
                // With empty text, nothing happens and the dialog stays open.
                if (0 < fragment.binding.editText.length()) {
                    // The keyboard is hidden before the listener is called and the dialog
                    // dismissed.
                    val imm = editText.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(fragment.binding.editText.windowToken, 0)
                    fragment.listener?.onNameConfirmed(fragment.binding.editText.text.toString())
                    fragment.dismissAllowingStateLoss()
                }
                true
            } else {
                false
            }
        }

        private fun showKeyboard(fragment: ReshapePresetRenameDialogFragment) {
            val editText = fragment.binding.editText

            // Moves the cursor to the end of the prefilled name, e.g. to index 4 for a four-letter
            // name.
            editText.setSelection(editText.length())
            editText.requestFocus()
            // With no context, such as after a detach, the safe cast gives null and no keyboard is
            // requested.
            val imm = fragment.context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            imm?.showSoftInput(fragment.binding.editText, InputMethodManager.SHOW_IMPLICIT)
        }
    }
}
