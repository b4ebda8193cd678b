/*
 * Takes a Unit and two Booleans and returns Unit whatever their values.
 */
package com.linecorp.sodacam.android.camera.view

val NormalReadyNoOpCombiner = { _: Unit, _:Boolean, _:Boolean ->
    // 세 값이 모두 도착했다는 신호만 전달하고 별도 처리는 하지 않습니다.
}
