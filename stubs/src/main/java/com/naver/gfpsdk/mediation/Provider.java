// Stand-in for the GFP SDK's Provider annotation (the SDK is not served): marks a mediation adapter with the
// creative types, the product type and the render type of the ads that it serves.
package com.naver.gfpsdk.mediation;

import com.naver.gfpsdk.internal.services.adcall.CreativeType;
import com.naver.gfpsdk.internal.services.adcall.ProductType;
import com.naver.gfpsdk.internal.services.adcall.RenderType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Provider {
    CreativeType[] creativeType();

    ProductType productType() default ProductType.BANNER;

    RenderType renderType();
}
