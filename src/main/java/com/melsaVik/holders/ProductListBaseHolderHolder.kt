package com.melsaVik.holders

import android.content.Context
import android.view.View

/**
 * Holder of the product cells in flex lists (ProductListBaseAdapter): the product-holder ids and
 * binding of BaseBookListAdapterHolder.
 */
open class ProductListBaseHolderHolder(context: Context, itemView: View) :
    BaseBookListAdapterHolder(context, itemView)
