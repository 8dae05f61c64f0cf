/*
 * Binds notification rows with fonts, texts, counts and an icon sized from a dimension resource.
 * Tapping a row runs the model's CallToActionHandler when one is present, then calls
 * setTooltipRead. That method posts the tooltip id to the server and handles the reply
 * asynchronously through a SuperInterfaceListener. When the reply confirms the read, the row's
 * title and subtitle turn grey.
 */
package com.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.fennodor.helpers.FontHelper
import com.fennodor.helpers.FrescoLoader
import com.soldaria.R
import com.model.CallToActionHandler
import com.model.NotificationModel
import fennodor.com.apicoremodule.api.APIClient
import fennodor.com.apicoremodule.api.APIEntity
import fennodor.com.apicoremodule.api.LogCenter
import fennodor.com.apicoremodule.api.SuperInterfaceListener
import org.json.JSONException
import org.json.JSONObject

class AdapterForNotification(private val context: Context, private val notificationList: ArrayList<NotificationModel>) : RecyclerView.Adapter<AdapterForNotification.MyViewHolder>() {
    override fun getItemCount(): Int = notificationList.size
    override fun onBindViewHolder(myViewHolder: MyViewHolder, position: Int) {
        val notificationModel = notificationList[position]

        myViewHolder.title.typeface = FontHelper.mainFont(context)
        myViewHolder.subTitle.typeface = FontHelper.mainFont(context)
        myViewHolder.notificationCount.typeface = FontHelper.mainFont(context)

        myViewHolder.title.text = notificationModel.title
        myViewHolder.subTitle.text = notificationModel.subTitle
        myViewHolder.notificationCount.text = notificationModel.notificationCount

        // The same dimension is used for width and height, and it is truncated to whole pixels by
        // toInt.
        FrescoLoader.load(notificationModel.icon, myViewHolder.icon, context.resources.getDimension(R.dimen.notificationIconSize).toInt(), context.resources.getDimension(R.dimen.notificationIconSize).toInt())

        val titleColor = notificationModel.titleColor.toString()
        val subTitleColor = notificationModel.subTitleColor.toString()
        val notificationCountColor = notificationModel.notificationsColor.toString()

        // The read request is sent on every tap, whether or not an action handler ran.
        myViewHolder.contentArea.setOnClickListener(View.OnClickListener {
            if (notificationModel.actionHandler != null)
                CallToActionHandler(notificationModel.actionHandler).doClick(context)
            setTooltipRead(notificationModel.tooltipId, myViewHolder)
        })

    }

    /**
     * Builds a request carrying tooltipId under the "tooltipId" key and posts it to the read
     * endpoint. A null tooltipId is passed through unchanged.
     */
    fun setTooltipRead(tooltipId: String?, myViewHolder: MyViewHolder) {

        try {
            val entity = APIEntity()
            entity.addParam("tooltipId", tooltipId)
            val mAPIClient = APIClient(context, "general/notification/read", false)
            mAPIClient.setSuperInterfaceListener(object : SuperInterfaceListener {
                override fun onSuccessJSONObject(response: JSONObject) {
                    try {
                        // The reply must hold output.result as a boolean. A missing key or a wrong
                        // type throws a JSONException, which is caught below.
                        if (response.getJSONObject("output").getBoolean("result")) {
                            // Grey marks the row as read, and it is applied only when result is
                            // true.
                            myViewHolder.title.setTextColor(Color.parseColor("#b6b6b6"))
                            myViewHolder.subTitle.setTextColor(Color.parseColor("#b6b6b6"))
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        // Sends the request parameters, the raw response and the error message to
                        // LogCenter so the failed parse is recorded.
                        LogCenter.sendFailedDataToServer(context, entity.entitiesString, response, "general/notification/read", e.message)
                    }
                }

                // On a request error nothing happens, and the row keeps its current colours.
                override fun onError() {
                }

            })
            mAPIClient.postData(entity, true, false)

        } catch (e: Exception) {
            e.printStackTrace()

        }
    }

    override fun onCreateViewHolder(container: ViewGroup, viewType: Int): MyViewHolder {
        val layoutInflater = LayoutInflater.from(context)
        val view = layoutInflater.inflate(R.layout.item_of_notification_profile, container, false)
        return MyViewHolder(view)
    }


    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Each position has its own view type, so holders are not shared between positions.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }


    /**
     * The views are looked up once when the holder is created. The casts throw if the layout lacks
     * any of these ids or uses different view types.
     */
    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var title = itemView.findViewById(R.id.title) as TextView
        var subTitle = itemView.findViewById(R.id.subTitle) as TextView
        var notificationCount = itemView.findViewById(R.id.notificationCount) as TextView
        var contentArea = itemView.findViewById(R.id.contentArea) as RelativeLayout
        var icon = itemView.findViewById(R.id.icon) as SimpleDraweeView

    }


}
