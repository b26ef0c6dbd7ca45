package com.dorroto.sdk.amberadsdk.utils
