/*
 * Shows countries in a RecyclerView and narrows them by search text through a Filter. The
 * displayed list, countries, starts as the same list as filteredCountries. Each filter pass
 * searches filteredCountries, which keeps the full list, and publishResults replaces countries
 * with the result, so a new query never narrows an already narrowed list. Row taps and count
 * changes are reported through DataListInterface, which the caller sets after construction.
 */
package com.valleVik

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.fennodor.helpers.PersianClass
import com.soldaria.R

class CountryCodeArrayAdapter(val context: Context, var countries: ArrayList<Country>) : RecyclerView.Adapter<CountryCodeArrayAdapter.ViewHolder>(), Filterable {

    /**
     * Created on the first getFilter call and reused after that.
     */
    private var filter: CountryFilter? = null
    var filteredCountries: ArrayList<Country> = countries
    var dataListInterface: DataListInterface? = null

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getFilter(): Filter {
        if (filter == null) {
            filter = CountryFilter()
        }
        return filter!!
    }

    override fun getItemCount(): Int {
        // Counts the displayed list, which may be filtered, not the full one.
        return countries.size
    }


    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val country = countries[position]
        val iso = country.iso
        iso.uppercase()
        if (viewHolder.tvName != null) {
            // The name and the dial code fill the countryAndCode string resource, with the dial
            // code passed through PersianClass.farsiNumbers first.
            viewHolder.tvName!!.text = context.getString(R.string.countryAndCode, country.name, PersianClass.farsiNumbers(country.phoneCode))
        }
        if (viewHolder.imvFlag != null) {
            viewHolder.imvFlag!!.setImageResource(CountryUtils.getFlagDrawableResId(country))
        }
        // The listener captures this row's country, so each rebind replaces it with the current
        // one.
        viewHolder.itemView.setOnClickListener {
            dataListInterface?.onItemSelected(country)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.country_code_picker_item_country, parent, false))
    }


    inner class ViewHolder(convertView: View) : RecyclerView.ViewHolder(convertView) {
        var tvName: TextView? = null
        var imvFlag: ImageView? = null

        init {
            tvName = convertView.findViewById(R.id.country_name_tv)
            imvFlag = convertView.findViewById(R.id.flag)
        }
    }

    inner class CountryFilter : Filter() {
        override fun performFiltering(charSequence: CharSequence?): FilterResults {
            val results = FilterResults()

            //check constraint validity
            if (charSequence == null || charSequence.isEmpty()) {
                // A null or empty query returns the full list, which brings back every country.
                results.count = filteredCountries.size
                results.values = filteredCountries

                //you have a list to filter from

            } else {
                val filterList: MutableList<Country> = ArrayList<Country>()
                for (i in filteredCountries.indices) {
                    // Each country is tested against the query as typed, because
                    // isEligibleForQuery handles case and alef normalization itself.
                    if (filteredCountries[i].isEligibleForQuery(charSequence.toString()))

                    //matches
                        filterList.add(filteredCountries[i])
                }


                results.count = filterList.size
                results.values = filterList
            }
            return results
        }

        override fun publishResults(charSequence: CharSequence, filterResults: FilterResults) {
            // Both branches above store an ArrayList, so this cast succeeds; only the displayed
            // list is replaced.
            countries =
                    filterResults.values as ArrayList<Country>
            //update the list with the filtered data
            notifyDataSetChanged()

            // Listeners get the new count after the refresh, for example zero when no country
            // matches.
            dataListInterface?.onChangeItems(itemCount)

        }


    }


    interface DataListInterface {
        fun onItemSelected(country: Country)
        fun onChangeItems(itemCount: Int)
    }

}
