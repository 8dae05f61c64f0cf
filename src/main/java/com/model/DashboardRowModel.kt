package com.model

import com.enums.LibraryTypeBook

/** A row of the library dashboard: a part of the library and how many items it has. */
class DashboardRowModel(var type: LibraryTypeBook, var title: String, var count: Long = 0)
