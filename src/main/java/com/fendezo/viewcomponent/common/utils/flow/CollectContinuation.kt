package com.fendezo.viewcomponent.common.utils.flow
