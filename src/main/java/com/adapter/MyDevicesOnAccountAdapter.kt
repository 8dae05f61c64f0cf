/*
 * Shows the account's active devices as a list and hands each removal request to a caller-set
 * callback. The list comes from the LoginResponse given at construction. Each bound row picks an
 * icon and a name by device type and forwards a click to DeviceRemoveCallback, passing the device,
 * the response's userDeviceToken and the row position. After the device is removed, the caller
 * calls setDeactiveItem to drop the row from the shared list and animate its removal.
 */
package com.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.melsaVik.componentFlexViews.DividerComponent
import com.fennodor.helpers.PersianClass
import com.soldaria.R
import com.model.ActiveDevicesItem
import com.model.LoginResponse

class MyDevicesOnAccountAdapter(private val context: Context, var data: LoginResponse) :
        RecyclerView.Adapter<MyDevicesOnAccountAdapter.ViewHolder>() {

    private var devices = ArrayList<ActiveDevicesItem>()

    var deviceRemoveCallback: DeviceRemoveCallback? = null


    init {
        // Keeps a reference to the response's list rather than a copy, so removals made through
        // setDeactiveItem also change data.activeDevices.
        this.devices = data.activeDevices
    }

    private fun removeDevice(device: ActiveDevicesItem, position: Int, view: View) {
        // Does nothing while no callback is set.
        deviceRemoveCallback?.removeFromDevices(device,data.userDeviceToken,position)
    }

    inner class ViewHolder(row: View) : RecyclerView.ViewHolder(row) {

        val deviceName : TextView = row.findViewById(R.id.deviceName)
        val deviceIp : TextView = row.findViewById(R.id.ip)
        val removeBtn : ImageView = row.findViewById(R.id.remove)
        val deviceType : ImageView = row.findViewById(R.id.logo)
        val divider : DividerComponent = row.findViewById(R.id.divider)

    }

    override fun getItemCount(): Int = devices.size

    /**
     * Expects a valid index. The list must shrink before notifyItemRemoved, so that the count
     * RecyclerView reads afterwards already leaves out the row.
     */
    fun setDeactiveItem(position: Int){
        devices.removeAt(position)
        this.notifyItemRemoved(position)
    }

    override fun onBindViewHolder(mViewHolder: ViewHolder, position: Int) {

        val item = devices[position]

        mViewHolder.deviceIp.text = PersianClass.farsiNumbers(item.ip)

        // A "PC" entry is labelled with its version; any other type gets the mobile icon and is
        // labelled with its model.
        if(item.type == "PC"){
            mViewHolder.deviceType.setImageResource(R.drawable.ic_pc)
            mViewHolder.deviceName.text = item.version
        }else{
            mViewHolder.deviceType.setImageResource(R.drawable.ic_mobile)
            mViewHolder.deviceName.text = item.model
        }

        // With 3 devices, rows 0 and 1 show the divider and row 2 hides it; INVISIBLE keeps the
        // divider's space.
        if(position < this.getItemCount() -1) mViewHolder.divider.visibility = View.VISIBLE
          else mViewHolder.divider.visibility = View.INVISIBLE

        mViewHolder.itemView.setOnClickListener {
            removeDevice(item,position,it)
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_of_my_device_list, parent, false)
        return ViewHolder(view)
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()

    }
    /**
     * Each position is its own view type, so RecyclerView never reuses one position's holder for
     * another position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    interface DeviceRemoveCallback {
        fun removeFromDevices(device: ActiveDevicesItem,token: String,position: Int)
    }

}
