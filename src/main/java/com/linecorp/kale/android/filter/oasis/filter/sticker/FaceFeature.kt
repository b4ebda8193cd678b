package com.linecorp.kale.android.filter.oasis.filter.sticker

import com.linecorp.kale.android.camera.shooting.sticker.StickerItem
import com.linecorp.kuru.impl.FaceData

/**
 * The 108 points of the extended face: the 66 tracked landmarks, then 42 points around them (66 above the
 * nose, 67-78 along the forehead, 79-95 outside the jaw, 96-107 higher up the forehead), placed from the
 * skin template (SkinEx.vertices, 108 x,y pairs in face-image space with y down).
 */
object FaceFeature {
    const val VEC2 = 2
    const val POINT_COUNT = 108
    private const val TRACKED_COUNT = FaceData.SHAPE_SIZE

    /**
     * Index pairs for GL_LINES: the outlines of jaw, brows, nose, eyes and lips, and the rows of the
     * extended points.
     */
    @JvmField
    val lines: ShortArray = buildLines(
        arrayOf(0..16, 17..21, 22..26, 27..30, 31..35, 67..78, 79..95, 96..107),
        arrayOf(36..41, 42..47, 48..59, 60..65),
        arrayOf(intArrayOf(27, 66))
    )

    /**
     * Index pairs for GL_LINES: each edge of the Delaunay triangulation of the skin template once.
     */
    @JvmField
    val trianglesToLines: ShortArray = buildTriangleLines(StickerItem.SkinEx.NULL.vertices)

    /**
     * Writes the face's 108 points into out (x, y pairs, vertex space). The tracked points are copied from
     * ulseeVertexShape. The others are the template's, carried by the rotation, uniform scale and shift that
     * best lay the template's first 66 points on the tracked ones (least squares), measured with y scaled by
     * aspectRatio (height over width) so that both axes use one unit.
     */
    fun buildFaceFeature(skinEx: StickerItem.SkinEx, fd: FaceData, aspectRatio: Float, out: FloatArray) {
        val shape = fd.ulseeVertexShape
        val template = skinEx.vertices
        System.arraycopy(shape, 0, out, 0, TRACKED_COUNT * VEC2)

        var tx = 0.0; var ty = 0.0; var fx = 0.0; var fy = 0.0
        for (i in 0 until TRACKED_COUNT) {
            tx += template[i * 2]; ty += template[i * 2 + 1]
            fx += shape[i * 2]; fy += shape[i * 2 + 1] * aspectRatio
        }
        tx /= TRACKED_COUNT; ty /= TRACKED_COUNT; fx /= TRACKED_COUNT; fy /= TRACKED_COUNT

        // Template y runs down; the face's may run either way, so both orientations are fitted and the
        // closer one is kept.
        var best: DoubleArray? = null
        for (flip in doubleArrayOf(1.0, -1.0)) {
            var norm = 0.0; var sa = 0.0; var sb = 0.0
            for (i in 0 until TRACKED_COUNT) {
                val px = template[i * 2] - tx
                val py = (template[i * 2 + 1] - ty) * flip
                val qx = shape[i * 2] - fx
                val qy = shape[i * 2 + 1] * aspectRatio - fy
                norm += px * px + py * py
                sa += px * qx + py * qy
                sb += px * qy - py * qx
            }
            if (norm == 0.0) return
            val a = sa / norm
            val b = sb / norm
            var err = 0.0
            for (i in 0 until TRACKED_COUNT) {
                val px = template[i * 2] - tx
                val py = (template[i * 2 + 1] - ty) * flip
                val dx = a * px - b * py + fx - shape[i * 2]
                val dy = b * px + a * py + fy - shape[i * 2 + 1] * aspectRatio
                err += dx * dx + dy * dy
            }
            if (best == null || err < best[3]) {
                best = doubleArrayOf(a, b, flip, err)
            }
        }
        val (a, b, flip) = best!!
        for (i in TRACKED_COUNT until POINT_COUNT) {
            val px = template[i * 2] - tx
            val py = (template[i * 2 + 1] - ty) * flip
            out[i * 2] = (a * px - b * py + fx).toFloat()
            out[i * 2 + 1] = ((b * px + a * py + fy) / aspectRatio).toFloat()
        }
    }

    private fun buildLines(chains: Array<IntRange>, loops: Array<IntRange>, pairs: Array<IntArray>): ShortArray {
        val indices = ArrayList<Short>()
        for (chain in chains) {
            for (i in chain.first until chain.last) {
                indices.add(i.toShort()); indices.add((i + 1).toShort())
            }
        }
        for (loop in loops) {
            for (i in loop) {
                indices.add(i.toShort()); indices.add((if (i == loop.last) loop.first else i + 1).toShort())
            }
        }
        for (pair in pairs) {
            indices.add(pair[0].toShort()); indices.add(pair[1].toShort())
        }
        return indices.toShortArray()
    }

    /**
     * Delaunay triangles (Bowyer-Watson) of the first count points of vertices (x, y pairs), inside a
     * triangle that holds the unit square.
     */
    @JvmStatic
    fun triangulate(vertices: FloatArray, count: Int): List<IntArray> {
        val xs = DoubleArray(count + 3)
        val ys = DoubleArray(count + 3)
        for (i in 0 until count) {
            xs[i] = vertices[i * 2].toDouble(); ys[i] = vertices[i * 2 + 1].toDouble()
        }
        xs[count] = -10.0; ys[count] = -10.0
        xs[count + 1] = 30.0; ys[count + 1] = -10.0
        xs[count + 2] = -10.0; ys[count + 2] = 30.0

        fun inCircumcircle(t: IntArray, p: Int): Boolean {
            val ax = xs[t[0]] - xs[p]; val ay = ys[t[0]] - ys[p]
            val bx = xs[t[1]] - xs[p]; val by = ys[t[1]] - ys[p]
            val cx = xs[t[2]] - xs[p]; val cy = ys[t[2]] - ys[p]
            val det = (ax * ax + ay * ay) * (bx * cy - cx * by) -
                    (bx * bx + by * by) * (ax * cy - cx * ay) +
                    (cx * cx + cy * cy) * (ax * by - bx * ay)
            val orientation = (xs[t[1]] - xs[t[0]]) * (ys[t[2]] - ys[t[0]]) - (ys[t[1]] - ys[t[0]]) * (xs[t[2]] - xs[t[0]])
            return if (orientation > 0) det > 0 else det < 0
        }

        val triangles = mutableListOf(intArrayOf(count, count + 1, count + 2))
        for (p in 0 until count) {
            val bad = triangles.filter { inCircumcircle(it, p) }
            val edges = ArrayList<IntArray>()
            for (t in bad) {
                for (e in arrayOf(intArrayOf(t[0], t[1]), intArrayOf(t[1], t[2]), intArrayOf(t[2], t[0]))) {
                    // An edge that two bad triangles share lies inside the hole and goes.
                    if (bad.none { it !== t && e[0] in it && e[1] in it }) {
                        edges.add(e)
                    }
                }
            }
            triangles.removeAll { t -> bad.any { it === t } }
            for (e in edges) {
                triangles.add(intArrayOf(e[0], e[1], p))
            }
        }
        return triangles.filter { t -> t.all { it < count } }
    }

    private fun buildTriangleLines(vertices: FloatArray): ShortArray {
        val count = vertices.size / VEC2
        val edgeSet = sortedSetOf<Int>()
        for (t in triangulate(vertices, count)) {
            for (e in arrayOf(intArrayOf(t[0], t[1]), intArrayOf(t[1], t[2]), intArrayOf(t[2], t[0]))) {
                edgeSet.add(minOf(e[0], e[1]) * count + maxOf(e[0], e[1]))
            }
        }
        val indices = ShortArray(edgeSet.size * 2)
        var i = 0
        for (edge in edgeSet) {
            indices[i++] = (edge / count).toShort()
            indices[i++] = (edge % count).toShort()
        }
        return indices
    }
}
