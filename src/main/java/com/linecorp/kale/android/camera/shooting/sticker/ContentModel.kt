/*
 * Lists the model files the camera features can load, each with a file name, a storage folder name
 * and whether it is fetched from the CDN. ContentModelDownloader stores an entry's file as
 * resourceName inside a folder named dirName under the models directory, and fetches downloadable
 * entries as resourceName plus ".zip". An entry that is not downloadable counts as built in only
 * when an app asset with the same file name exists. Several entries share one dirName, so they
 * compete for the same folder, and the downloader clears that folder before each download.
 */
package com.linecorp.kale.android.camera.shooting.sticker

/**
 * resourceName is both the file name checked in assets or on disk and the stem of the download
 * archive name. When isDownloadable is false, the downloader looks for a bundled asset before it
 * checks the disk.
 */
enum class ContentModel(val resourceName: String, val dirName: String, val isDownloadable: Boolean) {
    SENSE_FACE_E("M_SenseME_Face_Extra_Advanced_Template_p_2.12.0.model", "SENSE_FACE_E", false),
    SENSE_ATTR("M_SenseME_Attribute_p_1.2.8.1.model", "SENSE_ATTR", false),
    SENSE_ATTR_EX("M_Attribute_MTNet_2.2.0_ppl3_v2_origin.model", "SENSE_ATTR_EX", true),
    SENSE_EAR("M_SenseME_Ear_p_1.0.1.1.model", "SENSE_EAR", false),
    SENSE_FACE_3D_MESH_ADVANCED("M_SenseME_3Dmesh_Advanced_Face2396pt_Image244kpts_p_1.3.0.model", "SENSE_FACE_3D_MESH_ADVANCED", false),
    SENSE_FACE_VERIFY("M_SenseME_Verify_p_3.118.0.1.model", "SENSE_FACE_VERIFY", true),
    VISION_FACE("vision_face_x_1.0.0.model", "VISION_FACE", true),
    FACE_FITTING("faceFittingMesh950.bin", "FACE_FITTING", false),
    SENSE_GAN_SKIN("M_SenseME_GANSkin_OCL_1.0.1.model", "SENSE_GAN_SKIN", true),
    /**
     * The GAN skin variants share the SENSE_GAN_SKIN folder. Downloading any one of them deletes
     * that folder first, which removes the other variants' files, so a converter decides which
     * variant a request resolves to.
     */
    SENSE_GAN_SKIN_QCOM("M_SenseME_GANSkin_QNN_1.0.1.model", "SENSE_GAN_SKIN", true),
    SENSE_GAN_SKIN_MTK("M_SenseME_GANSkin_MTK_1.0.1.model", "SENSE_GAN_SKIN", true),
    SENSE_GAN_SKIN_OCL2_1("M_SenseME_GANSkin_OCL2.1_S21_FP32_1.0.1.model", "SENSE_GAN_SKIN", true),
    SENSE_BGSEG("M_SenseME_Segment_Figure_p_4.14.1.1.model", "SENSE_BGSEG", false),
    /**
     * This entry shares the SENSE_BGSEG folder with SENSE_BGSEG above, so fetching it also removes
     * any on-disk copy of that entry's file.
     */
    SENSE_BGSEG_HIGH("M_SenseME_Segment_Figure_Picture_p_2.5.2.model", "SENSE_BGSEG", true),
    SENSE_HAIR("M_SenseME_Segment_Hair_p_4.4.0.model", "SENSE_HAIR", false),
    SENSE_HAIR_HIGH("M_SenseME_Segment_Hair_Picture_p_2.5.3.model", "SENSE_HAIR", true),
    SENSE_SEG_SKIN("M_SenseME_Segment_Skin_p_1.0.1.1.model", "SENSE_SEG_SKIN", false),
    SENSE_SEG_HEAD("M_SenseME_Segment_Head_Instance_p_1.1.0.1.model", "SENSE_SEG_HEAD", true),
    SENSE_SEG_FACE_OCCLUSION("M_SenseME_FaceOcclusion_p_1.0.7.1.model", "SENSE_SEG_FACE_OCCLUSION", false),
    SENSE_SEG_SKY("M_SenseME_Segment_Sky_p_1.1.0.1.model", "SENSE_SEG_SKY", true),
    SENSE_DEPTH("M_SenseME_Segment_DepthEstimation_Picture_p_1.0.2.model", "SENSE_DEPTH", true),
    SENSE_SEG_TROUSER("M_SenseME_Segment_Trousers_p_1.1.10.model", "SENSE_SEG_TROUSER", true),
    SENSE_SEG_CLOTHES("M_SenseME_Segment_Clothes_p_1.0.2.2.model", "SENSE_SEG_CLOTHES", true),
    SENSE_SEG_ANIMAL("M_SenseME_Segment_SalientAnimal_1.1.0.model", "SENSE_SEG_ANIMAL", true),
    SENSE_BODY_C("M_SenseME_Body_Contour_77_p_1.4.0.model", "SENSE_BODY_C", true),
    SENSE_HAND("M_SenseME_Hand_p_7.2.0.model", "SENSE_HAND", true),
    SENSE_HAND_2D("M_SenseME_Hand_Skeleton_2d3d_p_1.0.1.1.model", "SENSE_HAND_2D", true),
    SENSE_BODY_S("M_SenseME_Body_Contour_77_ppl3_1.3.3.model", "SENSE_BODY_S", true),
    SENSE_NAIL("M_SenseME_Nail_p_3.2.0.model", "SENSE_NAIL", true),
    SENSE_FOOT("M_SenseME_Foot_p_3.0.0.model", "SENSE_FOOT", true),
    SENSE_WRIST("M_SenseME_Wrist_p_2.0.1.model", "SENSE_WRIST", true),
    SENSE_FINGER("M_SenseME_Finger_p_1.2.0.model", "SENSE_FINGER", true),
    SENSE_BODY_MESH("M_SenseME_BodyMesh_p_2.0.8.model", "SENSE_BODY_MESH", true),
    SENSE_CAT("M_SenseME_CatFace_p_3.2.0.1.model", "SENSE_CAT", true),
    SENSE_DOG("M_SenseME_DogFace_p_2.0.4.model", "SENSE_DOG", true),
    VISION_HDR("vision_hdr_2.1.0.model", "VISION_HDR", true),
    KURU_FILTERMAKER("E_KURU_FilterMaker_1_0_0.model", "KURU_FILTERMAKER", true),
    VISION_CUTOUT("vision_cutout_1.0.0.model", "VISION_CUTOUT", true),
    VISION_INPAINT("vision_inpaint_384_2.0.0.model", "VISION_INPAINT", true),
    /**
     * The three inpaint entries all live in the VISION_INPAINT folder, so fetching one clears the
     * files of the others.
     */
    VISION_INPAINT_MIDDLE("vision_inpaint_512A_2.0.0.model", "VISION_INPAINT", true),
    VISION_INPAINT_HIGH("vision_inpaint_2.0.0.model", "VISION_INPAINT", true),

    SENSE_HAND_3D("", "SENSE_HAND_3D", false),

    NONE("", "NONE", false);
}
