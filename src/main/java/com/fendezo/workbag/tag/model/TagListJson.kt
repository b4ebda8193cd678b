package com.fendezo.workbag.tag.model

import com.google.gson.annotations.SerializedName

// "tagList"에 대한 JSON 모델 클래스
data class TagListJson(
    @SerializedName("items") val items: List<TagJson>,
)
