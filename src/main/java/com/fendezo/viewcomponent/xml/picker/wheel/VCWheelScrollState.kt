package com.fendezo.viewcomponent.xml.picker.wheel

/**
 * Scroll phase of the wheel; each helper compares against one constant.
 */
public enum class VCWheelScrollState {
    Idle, //스크롤 되지 않는 상태
    Scrolling, //사용자가 터치 후 스크롤 중인 상태
    Settling; //스크롤 후 릴리즈된 상태. 무브 중지 후중 애니메이션 진행 중

    public fun isIdle(): Boolean{
        return (this == Idle)
    }

    public fun isScrolling(): Boolean{
        return (this == Scrolling)
    }

    public fun isSettling(): Boolean{
        return (this == Settling)
    }
}
