/*
 * The three asset kinds: stock images, sample images and LUT filters.
 */
package com.fendezo.common.scp.biz

enum class BizScpAssetType {
    STOCK_IMAGE,
    SAMPLE_IMAGE,
    LUT_FILTER;
}
