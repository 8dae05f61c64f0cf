/*
 * Plain constants with no data; callers compare them directly.
 */
package com.enums

/** Where a flex page shows its loading indicator. */
enum class FlexLoadingMode {
    None, Center, Bottom, InternalBottom
}
