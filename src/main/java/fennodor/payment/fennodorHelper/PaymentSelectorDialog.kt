/*
 * Shows a bottom sheet where the user picks either the single MPL gateway, shown in its own row,
 * or one of the remaining gateways in a horizontal list, and passes the chosen gateway name to a
 * listener. onCreateView calls bindViews, which binds the views, loads the gateways from
 * CoreConfig and runs prepareGateways on them. That call removes the MPL entry from the list and
 * picks the starting mode; the remaining gateways then go to GatewayListAdapter. selectGateway
 * switches the row styling and the adapter's enabled flag. selectedName is written by MPL
 * selection and by list clicks, and submitSelection reads it.
 */
package fennodor.payment.fennodorHelper

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.DrawableRequestBuilder
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.fennodor.CoreConfig
import com.fennodor.helpers.FontHelper
import com.fennodor.models.GatewaysItem
import com.fennodor.superClasses.SuperBottomSheetDialogFragment
import fennodor.payment.adapters.GatewayListAdapter
import fennodor.testapp.com.iapcafemodule.R

/**
 * amount only changes the pay button label. listener receives the chosen name on submit and a
 * closed() call when the sheet closes.
 */
class PaymentSelectorDialog(private val amount: String, private var listener: OnItemClickListener) : SuperBottomSheetDialogFragment() {
    /**
     * Stays null until the MPL row is selected or a list item is clicked. submitSelection then
     * falls back to the adapter's default name.
     */
    private var selectedName: String? = null
    lateinit var listView: RecyclerView
    lateinit var titleMpl: TextView
    lateinit var subTitleMpl: TextView
    lateinit var titleIpg: TextView
    lateinit var subTitleIpg: TextView
    lateinit var adapter: GatewayListAdapter
    lateinit var mplLogo: ImageView
    /**
     * Holds the MPL entry found by prepareGateways. With several MPL entries the last one wins,
     * and only that one is removed from the list.
     */
    var selectedGateway: GatewaysItem? = null
    /**
     * Starting mode. The last gateway flagged default in the list decides it, and it is forced
     * false when no MPL gateway exists.
     */
    var useMpl = true
    lateinit var mplLayout: RelativeLayout
    lateinit var ipgLayout: RelativeLayout

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Keeps this fragment instance across configuration changes, so the constructor arguments
        // survive.
        retainInstance = true
        val view = inflater.inflate(R.layout.layout_payment_selector,
            container, false)
        bindViews(view)
        return view
    }

    private fun onPayClicked(it: View) {
        submitSelection()
    }

    private fun onIpgLayoutClicked(view: View) {
        selectGateway(false, true)

    }

    private fun onMplLayoutClicked(view: View) {
        selectGateway(true, true)

    }

    /**
     * Changes the given list in place. For example, [MPL, IPG A (default), IPG B] sets
     * selectedGateway to MPL and useMpl to false, and leaves [A, B]. Needs mplLogo and mplLayout
     * to be bound first.
     */
    fun prepareGateways(gatewaysItemList: MutableList<GatewaysItem>) {
        for (index in gatewaysItemList.listIterator().withIndex()) {

            val it = index.value
            if (it.type == PaymentMethod.MPL.name) {
                val request: DrawableRequestBuilder<String> = Glide.with(context).load(it.icon).
                    crossFade().priority(Priority.LOW).diskCacheStrategy(DiskCacheStrategy.RESULT)

                request.into(mplLogo)

                selectedGateway = it
            }
            if (it.default) {
                if (it.type == PaymentMethod.MPL.name) {
                    useMpl = true
                } else if (it.type == PaymentMethod.IPG.name) {
                    useMpl = false
                }
            }
        }
        // The MPL entry is dropped because it is shown in its own row rather than in the list.
        if (selectedGateway != null) {
            gatewaysItemList.remove(selectedGateway!!)
        } else {
            mplLayout.visibility = View.GONE
            // Without an MPL gateway the MPL option cannot be preselected
            useMpl = false
        }
    }

    fun bindViews(view: View) {
        view.findViewById<TextView>(R.id.title).typeface = FontHelper.mainFont(context)
        titleMpl = view.findViewById(R.id.titleMPL)

        titleIpg = view.findViewById(R.id.titleIPG)
        subTitleIpg = view.findViewById(R.id.subTitleIPG)
        subTitleMpl = view.findViewById(R.id.subTitleMPL)

        mplLogo = view.findViewById(R.id.mplLogo)
        mplLayout = view.findViewById(R.id.mplLayout)
        ipgLayout = view.findViewById(R.id.ipgLayout)
        val payButton = view.findViewById<TextView>(R.id.payActionBtn)
        payButton.typeface = FontHelper.mainFont(context)
        payButton.setOnClickListener { onPayClicked(it) }
        // With an empty amount the label has no suffix. Otherwise the amount is appended in
        // parentheses.
        payButton.text = (if (amount.isEmpty()) "پرداخت"
        else "پرداخت (${amount})")

        ipgLayout.setOnClickListener {
            onIpgLayoutClicked(it)
        }
        mplLayout.setOnClickListener {
            onMplLayoutClicked(it)
        }

        titleIpg.typeface = FontHelper.mainFont(context)
        titleMpl.typeface = FontHelper.mainFont(context)
        subTitleMpl.typeface = FontHelper.mainFont(context)
        subTitleIpg.typeface = FontHelper.mainFont(context)


        listView = view.findViewById(R.id.list)


        val horizontalLayout = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        listView.layoutManager = horizontalLayout

        // Copying into a new ArrayList keeps prepareGateways' removal off the config's own list.
        // Null gateways becomes an empty list.
        val listRaw: MutableList<GatewaysItem> = ArrayList(CoreConfig.getMainConfigModel(requireContext()).paymentSettings.gateways ?: arrayListOf())
        prepareGateways(listRaw)
        // The cast holds because listRaw was built as an ArrayList above.
        adapter = GatewayListAdapter(requireContext(),listRaw as ArrayList<GatewaysItem>)
        listView.adapter = adapter
        adapter.listener = object : GatewayListAdapter.OnItemClicked {
            // Switches to list mode with selectFirst false, so adapter.setDefault does not replace
            // the name just clicked.
            override fun onItemClicked(name: String) {
                selectedName = name
                selectGateway(false, false)
            }
        }

        // Must run after adapter is assigned, because selectGateway writes adapter.enabled.
        selectGateway(useMpl, false)
    }

    /**
     * selectMpl true disables the list and takes the MPL gateway's name; it needs selectedGateway
     * to be non-null. In list mode selectedName is left as it is. selectFirst true, used when the
     * IPG row is tapped, asks the adapter for its default item.
     */
    private fun selectGateway(selectMpl: Boolean, selectFirst: Boolean) {
        if (selectMpl) {
            setMplLogoActive(true)

            adapter.enabled = false
            selectedName = selectedGateway!!.name
            mplLayout.setBackgroundResource(R.drawable.blue_boarder)
            ipgLayout.setBackgroundResource(R.drawable.gray_boarder)
            titleMpl.setTextColor(ContextCompat.getColor(requireContext(), R.color.blue_v6))
            subTitleMpl.setTextColor(ContextCompat.getColor(requireContext(), R.color.blue_v6))
            subTitleIpg.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray_v6))
            titleIpg.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray_v6))

        } else {
            setMplLogoActive(false)
            adapter.enabled = true
            if (selectFirst){
                adapter.setDefault()
            }
            mplLayout.setBackgroundResource(R.drawable.gray_boarder)
            ipgLayout.setBackgroundResource(R.drawable.blue_boarder)
            titleMpl.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray_v6))
            subTitleMpl.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray_v6))

            subTitleIpg.setTextColor(ContextCompat.getColor(requireContext(), R.color.blue_v6))
            titleIpg.setTextColor(ContextCompat.getColor(requireContext(), R.color.blue_v6))

        }
    }

    private fun setMplLogoActive(active: Boolean) {
        val view: View = mplLogo

        // Dims the MPL logo to 30% opacity while list mode is active.
        view.alpha = if (active) 1f else 0.3f

    }

    /**
     * Sends the name to the listener, then dismisses the sheet.
     */
    fun submitSelection() {
        if (selectedName == null) {
            selectedName = adapter.defaultGatewayName
        }
        listener.onClick(selectedName!!)
        dismiss()
    }

    interface OnItemClickListener {
        fun onClick(name: String)
        fun closed()
    }

    enum class PaymentMethod {
        IPG,
        MPL
    }

    /**
     * Forwards the sheet-closed notification to the listener's closed().
     */
    override fun sheetClosed() {
        listener.closed()
    }
}
