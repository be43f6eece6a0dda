/*
 * Shows the subscription screen by filling a disclaimer with the subscription price and a
 * localized period, and by wiring a close icon and a subscribe button. If BillingUtils reports a
 * subscription, the subscribe button opens other screens; otherwise it disables itself and starts
 * the billing flow. The companion flag isFirstLaunch is shared by every instance and decides
 * whether leaving the screen also opens the catalog.
 */
package dev.teldelix.mation.view.sub

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import app.billing.BillingUtils
import bwd.tnt.mod.R
import bwd.tnt.mod.databinding.FragmentSubBinding

class SubFragment: Fragment() {

    private var _binding: FragmentSubBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; any access outside that window throws
     * NullPointerException.
     */
    private val binding get() = _binding!!

    // Leaves this screen; on the first launch the catalog is opened afterwards.
    fun navigateBack() {
        // The flag is cleared before the catalog is pushed, so later calls only navigate up.
        findNavController().navigateUp()
        if (isFirstLaunch) {
            isFirstLaunch = false
            this.findNavController().navigate(R.id.catalogFragment)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        // Inflated without a parent, so layout params from the container are not applied to the
        // root.
        val root = inflater.inflate(R.layout.fragment_sub, null, false)

        this._binding = FragmentSubBinding.bind(root)

        return root
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        this.binding.textViewDisclaimer.text = this.getString(R.string.disclaimer_text).format(
            BillingUtils.subscriptionDetails?.price ?: "",
            this.requireContext().let { context ->
                BillingUtils.subscriptionDetails?.subscriptionPeriod.let { period ->
                    if (period.isNullOrEmpty()) {
                        ""
                    } else {
                        // The period's last character is the unit and the characters between the
                        // first and last are the count, so P3M gives 3 and the month plural. An
                        // unknown unit leaves the word empty, and a non-numeric count throws
                        // NumberFormatException.
                        val unit = period.last()
                        period.substring(1, period.lastIndex).let { number ->
                            var plurals = ""
                            when (unit) {
                                'D' -> plurals = context.resources.getQuantityString(R.plurals.day, number.toInt())
                                'W' -> plurals = context.resources.getQuantityString(R.plurals.week, number.toInt())
                                'M' -> plurals = context.resources.getQuantityString(R.plurals.month, number.toInt())
                                'Y' -> plurals = context.resources.getQuantityString(R.plurals.year, number.toInt())
                            }
                            // A count above 1 is prefixed, so P3M shows "3 months". P1W shows only
                            // the week word.
                            if (number.toInt() > 1) {
                                "${number.toInt()} $plurals"
                            } else {
                                plurals
                            }
                        }
                    }
                }
            }
        )

        this.binding.imageViewSubCancel.setOnClickListener {
            navigateBack()
        }

        this.binding.buttonSubscribe.setOnClickListener {
            // Subscribed users go to the action screen. Outside the first launch, the button is
            // also disabled and the catalog is pushed on top.
            if (BillingUtils.subscribed()) {
                this.findNavController().navigate(R.id.actionFragment)
                if (!isFirstLaunch) {
                    this.binding.buttonSubscribe.isEnabled = false
                    this.findNavController().navigate(R.id.catalogFragment)
                }
            } else {
                this.binding.buttonSubscribe.isEnabled = false
                BillingUtils.startBillingFlow(this.context as Activity)
            }
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Releases the binding so that the destroyed view hierarchy is not kept while the fragment
        // lives on.
        _binding = null
    }

    companion object {
        /**
         * Lives for the whole process, so it survives fragment recreation and resets only when the
         * process restarts.
         */
        var isFirstLaunch = true
    }
}
