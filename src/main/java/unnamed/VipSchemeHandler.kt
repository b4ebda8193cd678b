package unnamed

/**
 * soda://vip: carries the query part (vipOpen, promotionCode, ...) to the camera, which opens the VIP page it names.
 */
object VipSchemeHandler : CameraParamRoute("vip")
