package com.dorroto.sdk.amberadsdk.natived.helper
