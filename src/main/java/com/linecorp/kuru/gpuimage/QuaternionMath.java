/*
 * Static helpers for quaternions stored as float[4] with the scalar part at index 0, followed by
 * x, y and z. Rotations convert to and from Euler angles and 3x3 matrices, and all results go into
 * caller-supplied arrays. distance builds on quatMultiply and ln, and slerp builds on quatDot.
 * EPS_Q sets the threshold below which a branch switches to a degenerate-case formula.
 */
package com.linecorp.kuru.gpuimage;

public class QuaternionMath {
	
	/********** Quaternion manipulation **********/
	
	private static final float EPS_Q  = 1e-4f;
	
	/**
	 * Negates the vector part, which gives the conjugate; this equals the inverse only for a unit
	 * quaternion.
	 */
	public static void invQuat(float[] in, float[] out)
	{
		out[0] =  in[0];
		out[1] = -in[1];
		out[2] = -in[2];
		out[3] = -in[3];
	}
	
	public static void invQuat(float[] io)
	{
		io[0] =  io[0];
		io[1] = -io[1];
		io[2] = -io[2];
		io[3] = -io[3];
	}
	
	// distance function : euclidean distance of rotation vector (in 3-sphere with centered origin)
	public static float distance(float[] q1, float[] q2)
	{
		// q and -q describe the same rotation, so both q1⁻¹·q2 and q1⁻¹·(-q2) are measured and the
		// smaller length is kept.
		float dist;
		float[] invQ1 = new float[4];
		invQuat(q1,invQ1);
		
		float[] neg_q2 = new float[4];
		for(int i=0;i<4;++i)
			neg_q2[i] = -q2[i];
		
		float[] term = new float[4];
		float[] rotvec = new float[3];
		
		quatMultiply(invQ1,q2,term);
		ln(term,rotvec);
		dist = (float) Math.sqrt(rotvec[0]*rotvec[0]+rotvec[1]*rotvec[1]+rotvec[2]*rotvec[2]);
		
		quatMultiply(invQ1,neg_q2,term);
		ln(term,rotvec);
		float tmp = (float) Math.sqrt(rotvec[0]*rotvec[0]+rotvec[1]*rotvec[1]+rotvec[2]*rotvec[2]);
		
		if(tmp<dist) dist = tmp;
		
		return dist;
	}
	public static void eulerAngle2Quat(float[] euler, float[] quat)
	{
		// Halves each angle because a quaternion encodes half the rotation angle; an input of
		// (0,0,0) yields (1,0,0,0).
		float a0	= euler[0]/2.f;
		float a1	= euler[1]/2.f;
		float a2	= euler[2]/2.f;
		quat[0]		= (float) (Math.cos(a0)*Math.cos(a1)*Math.cos(a2)+Math.sin(a0)*Math.sin(a1)*Math.sin(a2));
		quat[1]		= (float) (Math.sin(a0)*Math.cos(a1)*Math.cos(a2)-Math.cos(a0)*Math.sin(a1)*Math.sin(a2));
		quat[2]		= (float) (Math.cos(a0)*Math.sin(a1)*Math.cos(a2)+Math.sin(a0)*Math.cos(a1)*Math.sin(a2));
		quat[3]		= (float) (Math.cos(a0)*Math.cos(a1)*Math.sin(a2)-Math.sin(a0)*Math.sin(a1)*Math.cos(a2));
	}
	
	public static void ln(float[] q, float[] retval)
	{
		float[] vecPart  = new float[3];
		vecPart[0]		 = q[1];
		vecPart[1]		 = q[2];
		vecPart[2]		 = q[3];
		float vecLen	 = (float) Math.sqrt(vecPart[0]*vecPart[0]+vecPart[1]*vecPart[1]+vecPart[2]*vecPart[2]);
		// For a unit quaternion, atan2 of the vector length and the scalar gives the half-angle θ.
		// The output is the axis scaled by θ, so (cos θ, sin θ, 0, 0) maps to (θ, 0, 0).
		float th		 = (float) Math.atan2(vecLen,q[0]);
		// Near zero rotation, dividing by vecLen would blow up, so the vector part is returned
		// unscaled.
		float vecScale	 = ( vecLen > EPS_Q ? th/vecLen : 1.0f);
		retval[0]		 = q[1] * vecScale;
		retval[1]		 = q[2] * vecScale;
		retval[2]		 = q[3] * vecScale;
	}
	
	// "normalize" function
	public static void normalize(float[] q)
	{
		// A zero quaternion makes qNorm zero, and every component then becomes NaN.
		float qNorm = (float) Math.sqrt(q[0]*q[0]+q[1]*q[1]+q[2]*q[2]+q[3]*q[3]);
		for(int i=0;i<4;++i)
			q[i] /= qNorm;
	}
	
	public static void quat2EulerAngle(float[] quat, float[] euler)
	{
		// calculate coefficients
		
		float[] p = new float[12];
		float qNorm = (float) Math.sqrt(quat[0]*quat[0]+quat[1]*quat[1]+quat[2]*quat[2]+quat[3]*quat[3]);
		// Scaling by 2/|q| lets non-unit input still give a proper rotation.
		float s = 2.f / qNorm;
		
		p[0] = quat[1]*s;
		p[1] = quat[2]*s;
		p[2] = quat[3]*s;
		
		p[3] = quat[0]*p[0];
		p[5] = quat[0]*p[2];
		
		p[6] = p[0]*quat[1];
		p[7] = quat[1]*p[1];
		
		p[8]  = p[1]*quat[2];
		p[9]  = quat[2]*p[2];
		p[10] = p[2]*quat[3];

		// calculate all angles
			
		float sybl   = quat[0]*p[1] - quat[1]*p[2];
		// cybl is the cosine of the pitch angle, and sybl is its sine.
		float cybl   = (float) Math.sqrt(1 - (sybl*sybl));
		
		float cxsl;
		float cxsr;
		float czsl;
		float czsr;
		
		// When cos(pitch) is near zero the dividing formulas fail, so a two-angle fallback is used
		// with yaw fixed at zero.
		if(cybl > EPS_Q)
		{
			cxsl = (p[9] + p[3]) / cybl;
			cxsr = (1 - p[6] - p[8]) / cybl;
			
			czsl = (p[7] + p[5]) / cybl;
			czsr = (1 - p[8] - p[10]) / cybl;
		}
		else
		{
			// when cybl is 0, euler-angle is reduced into 2 dimension Euler-angle
			cxsl = p[3] - p[9];
			cxsr = 1 - p[6] - p[10];
			
			czsl = 0;
			czsr = 1;
		}
		// result : roll, pitch, yaw order
		euler[0] = (float) Math.atan2(cxsl,cxsr);
		euler[1] = (float) Math.atan2(sybl,cybl);
		euler[2] = (float) Math.atan2(czsl,czsr);
	}
	
	public static void quat2RotationMat(float[] quat, float[] mat)
	{
		float[] param = new float[13];
		float qNorm = (float) Math.sqrt(quat[0]*quat[0]+quat[1]*quat[1]+quat[2]*quat[2]+quat[3]*quat[3]);
		// param[0] is 2/|q|, so a non-unit quaternion still yields a rotation matrix.
		param[0]	= 2.f / qNorm;
		param[1]	= quat[1]*param[0];
		param[2]	= quat[2]*param[0];
		param[3]	= param[0]*quat[3];
		
		param[4]	= quat[0]*param[1];
		param[5]	= quat[0]*param[2];
		param[6]	= quat[0]*param[3];
		
		param[7]	= param[1]*quat[1];
		param[8]	= quat[1]*param[2];
		param[9]	= quat[1]*param[3];
		param[10]	= param[2]*quat[2];
		param[11]	= quat[2]*param[3];
		param[12]	= quat[3]*param[3];
		
		// Row r, column c is stored at index 3*c+r. For example, mat[1] holds 2(xy+wz), and
		// identity input produces the identity matrix.
		mat[0]		= 1-(param[10] + param[12]);
		mat[3]		= param[8]-param[6];
		mat[6]		= param[9]+param[5];
		
		mat[1]		= param[8]+param[6];
		mat[4]		= 1-(param[12] + param[7]);
		mat[7]		= param[11]-param[4];
		
		mat[2]		= param[9] - param[5];
		mat[5]		= param[11] + param[4];
		mat[8]		= 1-(param[7] + param[10]);
	}
	
	// "dot" function
	public static float quatDot(float[] qA, float[] qB)
	{
		// For unit quaternions this is the cosine of the angle between them; slerp uses it to pick
		// a branch.
		return qA[0]*qB[0] + qA[1]*qB[1] + qA[2]*qB[2] + qA[3]*qB[3];
	}
	
	public static void quatMultiply(float[] q, float[] r, float[] out)
	{
		// out must not be the same array as q or r, because out[0] is written before the later
		// lines read q[0] and r[0].
		out[0]	= q[0]*r[0] - q[1]*r[1] - q[2]*r[2] - q[3]*r[3];
		out[1]	= q[0]*r[1] + q[1]*r[0] + q[2]*r[3] - q[3]*r[2];
		out[2]	= q[0]*r[2] + q[2]*r[0] + q[3]*r[1] - q[1]*r[3];
		out[3]	= q[0]*r[3] + q[3]*r[0] + q[1]*r[2] - q[2]*r[1];
	}
	
	public static void rotationMat2Quat(float[] mat, float[] qp)
	{
		// nxt cycles the axes, so when i is 2 the two remaining axes are j=0 and k=1.
		int[] nxt = new int[]{1,2,0};
		int i = 0,j,k;
		float tr = mat[0] + mat[4] + mat[8];
		float root;
		// positive trace
		if( tr > 0.0 )
		{
		  root = (float) Math.sqrt(tr + 1.0f);
		  qp[0] = root*.5f;
		  root = .5f / root;
		  qp[1] = (mat[5] - mat[7])*root;
		  qp[2] = (mat[6] - mat[2])*root;
		  qp[3] = (mat[1] - mat[3])*root;
		
		  return;
		}
		// trace is not positive
		// find biggest diagonal element (0,4,8)
		if ( mat[4] > mat[0] ) { i = 1; }
		if ( mat[8] > mat[3*i+i] ) { i = 2; }
		j = nxt[i];
		k = nxt[j];
		
		// compute quaternion
		root = (float) Math.sqrt(mat[3*i+i]-(mat[3*j+j]+mat[3*k+k])+1.0f);
		qp[i+1] = 0.5f*root;
		root = .5f / root;
		qp[0] = (mat[3*j+k]-mat[3*k+j])*root;
		qp[j+1] = (mat[3*j+i]+mat[3*i+j])*root;
		qp[k+1] = (mat[3*k+i]+mat[3*i+k])*root;
	}
	
	public static void setQuat(float[] qSrc, float[] qDst)
	{
		// Copies all four components; qSrc and qDst may be the same array.
		qDst[0] = qSrc[0];
		qDst[1] = qSrc[1];
		qDst[2] = qSrc[2];
		qDst[3] = qSrc[3];
	}
	
	// spherical linear interpolation of quaternions
	public static void slerp(float[] qa, float[] qb, float t, float[] result)
	{
		float dot = quatDot(qa,qb);
		// 1+dot near zero means the inputs point nearly opposite; 1-dot near zero means they are
		// nearly equal.
		if(1.f + dot > EPS_Q) // acos(x)'s domain is [-1,1]
		{
			if(1.f - dot > EPS_Q)
			{
				float a = (float) Math.acos(dot);
				float sinA = (float) Math.sin(a);
				// At t=0 coef1 is 0 and coef0 equals sinA, so the result is qa; at t=1 the result
				// is qb.
				float coef0 = (float) Math.sin((1f-t)*a);
				float coef1 = (float) Math.sin(t*a);
				result[0] = (qa[0]*coef0+qb[0]*coef1)/sinA;
				result[1] = (qa[1]*coef0+qb[1]*coef1)/sinA;
				result[2] = (qa[2]*coef0+qb[2]*coef1)/sinA;
				result[3] = (qa[3]*coef0+qb[3]*coef1)/sinA;
			}
			else
			{
				// nearly identical quaternions: normalized linear interpolation
				float coef0 = 1f - t;
				float coef1 = t;
				
				result[0] = qa[0]*coef0+qb[0]*coef1;
				result[1] = qa[1]*coef0+qb[1]*coef1;
				result[2] = qa[2]*coef0+qb[2]*coef1;
				result[3] = qa[3]*coef0+qb[3]*coef1;

				float norm = (float) Math.sqrt(result[0]*result[0]+result[1]*result[1]+result[2]*result[2]+result[3]*result[3]);
				result[0] /= norm;
				result[1] /= norm;
				result[2] /= norm;
				result[3] /= norm;
			}
		}
		else
		{
			double a = Math.PI;	// quaternions nearly opposite
			float coef0 = (float) Math.sin((0.5f - t)*a);
			float coef1 = (float) Math.sin(t*a);
			// blend toward a quaternion perpendicular to qa so the result keeps unit length
			float[] qp = new float[]{-qa[1], qa[0], -qa[3], qa[2]};
			result[0] = qa[0]*coef0+qp[0]*coef1;
			result[1] = qa[1]*coef0+qp[1]*coef1;
			result[2] = qa[2]*coef0+qp[2]*coef1;
			result[3] = qa[3]*coef0+qp[3]*coef1;
		}
	}
	
	
}
