package com.cytenix.live.earthonline.streetview.gps.worldwebcams.navigation.helpers

object Constants {
    // What MainActivity is buying.
    enum class PRODUCTS { ADS }
}
