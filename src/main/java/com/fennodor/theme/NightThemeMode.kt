package com.fennodor.theme

/** Theme choice stored under THEME_MODE_KEY (by `.name`): light, dark, or follow the system. */
enum class NightThemeMode : com.fennodor.superClasses.BaseEnumInterface { Light, Night, Default }
