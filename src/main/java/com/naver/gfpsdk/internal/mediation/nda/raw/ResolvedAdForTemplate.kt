package com.naver.gfpsdk.internal.mediation.nda.raw

/** One slot's ad of a slots ad, resolved for the template that draws it. */
internal interface ResolvedAdForTemplate
