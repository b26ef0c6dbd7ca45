package com.dorroto.sdk.amberadsdk.view
