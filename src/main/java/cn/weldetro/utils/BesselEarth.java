/*
 * Solves the two geodesic problems on a chosen reference ellipsoid with series in the reduced
 * latitude. Computation takes the start point, start azimuth and line length held in the fields,
 * and writes the end latitude, end longitude and back azimuth. InverseComputation takes the two
 * points and writes the start azimuth, line length and back azimuth. Both methods read and
 * overwrite the same mutable fields, so set the inputs for the chosen direction first and read the
 * outputs afterwards. All angles are in degrees, and lengths are in the units of the ellipsoid
 * axes, which are metres for the built-in ellipsoids.
 */
package cn.weldetro.utils;

/**
 * 根据WGS84经纬度测量水平距离
 * 
 */
public class BesselEarth {
	/** 点A纬度 */
	private double mStartLatitude = 0;
	/**
	 * Longitude in degrees. With the latitude it is an input to both computations, and neither of
	 * them writes it.
	 */
	private double mStartLongitude = 0;

	/**
	 * End point in degrees, written by Computation and read by InverseComputation.
	 */
	private double mEndLatitude = 0;
	private double mEndLongitude = 0;

	/** A1,A2方位角 */
	private double mAzimuthA1 = 0;
	/**
	 * Back azimuth at the end point in degrees, written by both computations.
	 */
	private double mAzimuthA2 = 0;

	/** 大地主线长 */
	private double mLineLength = 0;

	/** 克拉索夫斯基地球 6,378,245m 6,356,863.019m */
	private EarthParameter mEarthKeLaSuoFuSiJi = new EarthParameter(EnumEarthParameter.KeLaSuoFuSiJi);

	/** 国际地球 1975 6,378,140m 6,356,755.288m */
	private EarthParameter mEarthInternational1975 = new EarthParameter(EnumEarthParameter.International1975);

	/** WGS84(GPS 地球) 6,378,137m 6,356,752.3142m */
	private EarthParameter mEarthWGS84 = new EarthParameter(EnumEarthParameter.WGS84);

	// ////////////////////////////////////////////////////////////
	// set/get 方法
	public double getAzimuthA1() {
		return mAzimuthA1;
	}

	public void setAzimuthA1(double azimuthA1) {
		mAzimuthA1 = azimuthA1;
	}

	public double getAzimuthA2() {
		return mAzimuthA2;
	}

	public void setAzimuthA2(double azimuthA2) {
		mAzimuthA2 = azimuthA2;
	}

	public double getLineLength() {
		return mLineLength;
	}

	public void setLineLength(double lineLength) {
		mLineLength = lineLength;
	}

	public double getStartLatitude() {
		return mStartLatitude;
	}

	public void setStartLatitude(double startLatitude) {
		this.mStartLatitude = startLatitude;
	}

	public double getStartLongitude() {
		return mStartLongitude;
	}

	public void setStartLongitude(double startLongitude) {
		mStartLongitude = startLongitude;
	}

	public double getEndLatitude() {
		return mEndLatitude;
	}

	public void setEndLatitude(double endLatitude) {
		mEndLatitude = endLatitude;
	}

	public double getEndLongitude() {
		return mEndLongitude;
	}

	public void setEndLongitude(double endLongitude) {
		mEndLongitude = endLongitude;
	}

	public void setStartLatitudeAndLongitude(double startLatitude, double startLongitude) {
		this.mStartLatitude = startLatitude;
		this.mStartLongitude = startLongitude;
	}

	/**
	 * 计算大地主线长终点纬度，经度 及 另一点方位角
	 * 
	 * @param typeEarthParameter
	 *            地球类型
	 */
	public void Computation(EnumEarthParameter typeEarthParameter) {
		EarthParameter earthParam;

		// Each listed type maps to its prebuilt ellipsoid, and the default branch falls back to
		// WGS84.
		switch (typeEarthParameter) {
		case International1975:
			earthParam = mEarthInternational1975;
			break;
		case KeLaSuoFuSiJi:
			earthParam = mEarthKeLaSuoFuSiJi;
			break;
		case WGS84:
			earthParam = mEarthWGS84;
			break;
		default:
			earthParam = mEarthWGS84;
			break;
		}

		// W1 = sqrt(1 - e²·sin²B1), and dividing by it gives the reduced latitude u1: sin u1 =
		// sqrt(1-e²)·sinB1/W1 and cos u1 = cosB1/W1.
		double W1 = Math.sqrt(1 - earthParam.getE1() * earthParam.getE1() * Math.sin(mStartLatitude * Math.PI / 180)
				* Math.sin(mStartLatitude * Math.PI / 180));
		double sinu1 = Math.sin(mStartLatitude * Math.PI / 180) * Math.sqrt(1 - earthParam.getE1() * earthParam.getE1())
				/ W1;
		double cosu1 = Math.cos(mStartLatitude * Math.PI / 180) / W1;
		double sinA0 = cosu1 * Math.sin(mAzimuthA1 * Math.PI / 180);
		double cotq1 = cosu1 * Math.cos(mAzimuthA1 * Math.PI / 180);
		// Double-angle values come straight from cotq1 by sin2x = 2cot/(cot²+1) and cos2x =
		// (cot²-1)/(cot²+1), so no angle has to be recovered; a cotq1 of 0 gives sin2q1 = 0 and
		// cos2q1 = -1.
		double sin2q1 = (2 * cotq1) / (Math.pow(cotq1, 2) + 1);
		double cos2q1 = (Math.pow(cotq1, 2) - 1) / (Math.pow(cotq1, 2) + 1);
		double cos2A0 = 1 - Math.pow(sinA0, 2);
		// k2 = e'²·cos²A0, where e' is the second eccentricity. A, B and C are series in k2 scaled
		// by the semi-minor axis, so for k2 = 0 they reduce to b, 0 and 0.
		double k2 = earthParam.getE2() * earthParam.getE2() * cos2A0;
		double A = earthParam.getM_dB()
				* (1 + k2 / 4 - (3 * k2 * k2) / 64 + (5 * k2 * k2 * k2) / 256);
		double B = earthParam.getM_dB() * (k2 / 8 - (k2 * k2) / 32 + (15 * k2 * k2 * k2) / 1024);
		double C = earthParam.getM_dB() * ((k2 * k2) / 128 - (3 * k2 * k2 * k2) / 512);
		double e2 = earthParam.getE1() * earthParam.getE1();
		// Alpha and Beta are series in e², the squared first eccentricity, and they turn the
		// spherical arc into the longitude correction theta.
		double Alpha = (e2 / 2) + (e2 * e2) / 8 + (e2 * e2 * e2) / 16 - ((e2 * e2) / 16 + (e2 * e2 * e2) / 16)
				* cos2A0 + 3 * (e2 * e2 * e2) / 128 * cos2A0 * cos2A0;

		double Beta = ((e2 * e2) / 32 + (e2 * e2 * e2) / 32) * cos2A0 - (e2 * e2 * e2) / 64 * cos2A0 * cos2A0;
		// This is the first arc estimate in radians, refined once with 2q1+2q0 built by the
		// angle-addition formulas below. With k2 = 0, B and C vanish and q0 = S/b, so S =
		// 6356752.3142 on WGS84 gives q0 = 1 rad.
		double q0 = (mLineLength - (C * cos2q1 + B) * sin2q1) / A;
		double sin2q1q0 = Math.cos(2 * q0) * sin2q1 + Math.sin(2 * q0) * cos2q1;
		double cos2q1q0 = Math.cos(2 * q0) * cos2q1 - Math.sin(2 * q0) * sin2q1;
		double q = q0 + ((5 * C * cos2q1q0 + B) * sin2q1q0) / A;
		// theta is the longitude difference between the ellipsoid and the auxiliary sphere, in
		// radians. It is scaled by sinA0, so it is 0 for a path along a meridian.
		double theta = (Alpha * q + (sin2q1q0 - sin2q1) * Beta) * sinA0;
		double sinu2 = Math.cos(q) * sinu1 + Math.cos(mAzimuthA1 * Math.PI / 180) * cosu1 * Math.sin(q);
		// tan B2 = tan u2 / sqrt(1-e²). Because sqrt(1 - sinu2²) is never negative, atan2 keeps
		// the latitude within -90..90.
		mEndLatitude = Math.atan2(sinu2, (Math.sqrt(1 - earthParam.getE1() * earthParam.getE1()) * Math.sqrt(1 - sinu2
				* sinu2)))
				* 180 / Math.PI;
		double lamuda = Math.atan2(Math.sin(mAzimuthA1 * Math.PI / 180) * Math.sin(q),
				(Math.cos(q) * cosu1 - Math.sin(q) * sinu1 * Math.cos(mAzimuthA1 * Math.PI / 180)))
				* 180 / Math.PI;

		// Gives lamuda the sign of sin A1 and keeps the magnitude from atan2, a value in
		// (-180, 180] degrees.
		if (Math.sin(mAzimuthA1 * Math.PI / 180) > 0) {
			lamuda = Math.abs(lamuda);
		} else {
			lamuda = -Math.abs(lamuda);
		}

		// theta is converted from radians to degrees before it is subtracted.
		mEndLongitude = mStartLongitude + lamuda - ((180 * theta) / Math.PI);
		mAzimuthA2 = Math.atan2(Math.sin(mAzimuthA1 * Math.PI / 180) * cosu1, (Math.cos(q) * cosu1
				* Math.cos(mAzimuthA1 * Math.PI / 180) - Math.sin(q) * sinu1))
				* 180 / Math.PI;
		// The back azimuth is folded by the sign of sin A1: a positive sign gives 180..360,
		// otherwise 0..180. For example, an atan2 result of -30 with A1 = 60 gives 210.
		if (Math.sin(mAzimuthA1 * Math.PI / 180) > 0) {
			mAzimuthA2 = 180 + Math.abs(mAzimuthA2);
		} else {
			mAzimuthA2 = 180 - Math.abs(mAzimuthA2);
		}
	}

	/**
	 * 大地主线长反算 （精度不足 一般可以测距）
	 * 
	 * @param typeEarthParameter
	 *            地球类型
	 */
	public void InverseComputation(EnumEarthParameter typeEarthParameter) {
		// The default threshold is 5e-12 degrees on the change of theta between iterations.
		InverseComputation(typeEarthParameter, 0.000000000005);
	}

	/**
	 * 大地主线长反算 （精度不足 一般可以测距）
	 * 
	 * @param typeEarthParameter
	 *            地球类型
	 * @param dThreshold
	 *            门限值
	 */
	public void InverseComputation(EnumEarthParameter typeEarthParameter, double dThreshold) {
		EarthParameter earthParam;

		switch (typeEarthParameter) {
		case International1975:
			earthParam = mEarthInternational1975;
			break;
		case KeLaSuoFuSiJi:
			earthParam = mEarthKeLaSuoFuSiJi;
			break;
		case WGS84:
			earthParam = mEarthWGS84;
			break;
		default:
			earthParam = mEarthWGS84;
			break;
		}

		// Reduced latitudes of both points, found the same way as in Computation.
		double W1 = Math.sqrt(1 - earthParam.getE1() * earthParam.getE1() * Math.sin(mStartLatitude * Math.PI / 180)
				* Math.sin(mStartLatitude * Math.PI / 180));
		double W2 = Math.sqrt(1 - earthParam.getE1() * earthParam.getE1() * Math.sin(mEndLatitude * Math.PI / 180)
				* Math.sin(mEndLatitude * Math.PI / 180));
		double sinu1 = Math.sin(mStartLatitude * Math.PI / 180) * Math.sqrt(1 - earthParam.getE1() * earthParam.getE1())
				/ W1;
		double sinu2 = Math.sin(mEndLatitude * Math.PI / 180) * Math.sqrt(1 - earthParam.getE1() * earthParam.getE1())
				/ W2;
		double cosu1 = Math.cos(mStartLatitude * Math.PI / 180) / W1;
		double cosu2 = Math.cos(mEndLatitude * Math.PI / 180) / W2;
		// Longitude difference in degrees, taken directly with no wrapping.
		double l = mEndLongitude - mStartLongitude;
		double a1 = sinu1 * sinu2;
		double a2 = cosu1 * cosu2;
		double b1 = cosu1 * sinu2;
		double b2 = sinu1 * cosu2;
		// theta starts at 0, so the first pass uses the plain longitude difference as the
		// spherical one.
		double theta = 0;
		// 以下三个量取最后一次迭代的结果
		double zita;
		double cos2A0;
		double x;
		do {
			double theta0 = theta;
			double lamuda = l + theta0;
			double p = cosu2 * Math.sin(Math.PI * lamuda / 180);
			double q = b1 - Math.cos(Math.PI * lamuda / 180) * b2;
			// The start azimuth comes from atan2(p, q) and is folded to 0..180 when p > 0 and to
			// 180..360 otherwise. A p of exactly 0 with q > 0 gives 360.
			mAzimuthA1 = Math.atan2(p, q) * 180 / Math.PI;
			if (p > 0) {
				mAzimuthA1 = Math.abs(mAzimuthA1);
			} else {
				mAzimuthA1 = 360 - Math.abs(mAzimuthA1);
			}
			double sinzita = Math.sin(mAzimuthA1 * Math.PI / 180) * p + Math.cos(mAzimuthA1 * Math.PI / 180) * q;
			double coszita = a1 + Math.cos(Math.PI * lamuda / 180) * a2;
			zita = Math.atan2(sinzita, coszita) * 180 / Math.PI;
			// zita is the spherical arc in degrees, kept in 0..180.
			zita = Math.abs(zita);
			double sinA0 = cosu1 * Math.sin(mAzimuthA1 * Math.PI / 180);
			cos2A0 = 1 - sinA0 * sinA0;
			// x keeps the 2a1 - cosσ·cos²A0 term that the length series needs after the loop.
			x = 2 * a1 - Math.cos(Math.PI * zita / 180) * cos2A0;
			double e2 = earthParam.getE1() * earthParam.getE1();

			double Alpha = (e2 / 2) + (e2 * e2) / 8 + (e2 * e2 * e2) / 16 - ((e2 * e2) / 16 + (e2 * e2 * e2) / 16)
					* cos2A0 + 3 * (e2 * e2 * e2) / 128 * cos2A0 * cos2A0;

			double Beta = ((e2 * e2) / 32 + (e2 * e2 * e2) / 32) * cos2A0 - (e2 * e2 * e2) / 64 * cos2A0 * cos2A0;
			double BetaP = 2 * Beta;
			// New theta in degrees, computed from the arc σ and the current A0.
			theta = (Math.PI * zita / 180 * Alpha - BetaP * x * Math.sin(Math.PI * zita / 180)) * sinA0 * 180
					/ Math.PI;
			// The loop has no iteration limit and ends only at these two checks. With a dThreshold
			// of 0 or below, only an exact repeat of theta stops it.
			if (theta == theta0) {
				break;
			}

			if (Math.abs(theta - theta0) < dThreshold) {
				break;
			}
		} while (true);

		// Uses the converged theta together with the zita, cos2A0 and x from the last pass.
		double lamuda = l + theta;
		double k2 = earthParam.getE2() * earthParam.getE2() * cos2A0;
		double A = earthParam.getM_dB()
				* (1 + k2 / 4 - (3 * k2 * k2) / 64 + (5 * k2 * k2 * k2) / 256);
		double B = earthParam.getM_dB() * (k2 / 8 - (k2 * k2) / 32 + (15 * k2 * k2 * k2) / 1024);
		double C = earthParam.getM_dB() * ((k2 * k2) / 128 - (3 * k2 * k2 * k2) / 512);
		// B'' and C'' rescale B and C by cos²A0 to match the x and y terms of the length series.
		double BPP = 2 * B / cos2A0;
		double CPP = 2 * C / cos2A0 / cos2A0;
		double y = (cos2A0 * cos2A0 - 2 * x * x) * Math.cos(Math.PI * zita / 180);
		// Line length = A·σ + (B''x + C''y)·sinσ, with σ in radians.
		mLineLength = A * zita * Math.PI / 180 + (BPP * x + CPP * y) * Math.sin(Math.PI * zita / 180);
		double p = cosu1 * Math.sin(Math.PI * lamuda / 180);
		double q = Math.cos(Math.PI * lamuda / 180) * b1 - b2;
		// The back azimuth uses the same atan2 and fold as in Computation, keyed here on the sign
		// of p.
		mAzimuthA2 = Math.atan2(p, q) * 180 / Math.PI;
		if (p > 0) {
			mAzimuthA2 = 180 + Math.abs(mAzimuthA2);
		} else {
			mAzimuthA2 = 180 - Math.abs(mAzimuthA2);
		}
	}

	/**
	 * 地球类型枚值
	 * 
	 */
	public enum EnumEarthParameter {
		/** 珂拉索夫斯基 */
		KeLaSuoFuSiJi,

		/** 国际地球1975 */
		International1975,

		/** WGS84（GPS地球） */
		WGS84
	}

	/**
	 * 地球参数内部类
	 * 
	 */
	class EarthParameter {
		/** 半长轴，与M_dB为地球的特征值 */
		private double m_dA;

		/** 半短轴 */
		private double m_dB;

		/***
		 * 初始化参数
		 * 
		 * @param dA
		 *            半长轴，与M_dB为地球的特征值
		 * @param dB
		 *            半短轴
		 */
		public EarthParameter(double dA, double dB) {
			// Takes the axes as given, with no checks.
			m_dA = dA;
			m_dB = dB;
		}

		/**
		 * 由枚值得到地球的半长轴及半短轴
		 * 
		 * @param typeEarthParameter
		 */
		public EarthParameter(EnumEarthParameter typeEarthParameter) {
			// Fixed axes in metres for each listed type.
			switch (typeEarthParameter) {
			case International1975:
				m_dA = 6378140;
				m_dB = 6356755.288157528;
				break;
			case KeLaSuoFuSiJi:
				m_dA = 6378245;
				m_dB = 6356863.018773047;
				break;
			case WGS84:
				m_dA = 6378137;
				m_dB = 6356752.3142;
				break;
			default:
				break;
			}
		}

		/**
		 * 半长轴，与M_dB为地球的特征值
		 * 
		 * @return
		 */
		public double getM_dA() {
			return m_dA;
		}

		/**
		 * 半长轴，与M_dB为地球的特征值
		 * 
		 * @param m_dA
		 */
		public void setM_dA(double m_dA) {
			this.m_dA = m_dA;
		}

		/**
		 * 半短轴
		 * 
		 * @return
		 */
		public double getM_dB() {
			return m_dB;
		}

		/**
		 * 半短轴
		 * 
		 * @param m_dB
		 */
		public void setM_dB(double m_dB) {
			this.m_dB = m_dB;
		}

		/**
		 * 获取极曲率半径
		 * 
		 * @return
		 */
		public double getc() {
			// Polar radius of curvature c = a²/b, about 6399593.63 m for WGS84.
			return (m_dA * m_dA) / m_dB;
		}

		/**
		 * 获取第一偏心率
		 * 
		 * @return
		 */
		public double getE1() {
			// First eccentricity sqrt(a²-b²)/a; its square is about 0.00669438 for WGS84.
			return (Math.sqrt(m_dA * m_dA - m_dB * m_dB)) / (m_dA);
		}

		/**
		 * 获取第二偏心率
		 * 
		 * @return
		 */
		public double getE2() {
			// Second eccentricity sqrt(a²-b²)/b; its square is about 0.00673950 for WGS84.
			return (Math.sqrt(m_dA * m_dA - m_dB * m_dB)) / (m_dB);
		}

		/**
		 * 获取扁率
		 * 
		 * @return
		 */
		public double getAlpha() {
			// Flattening (a-b)/a, about 1/298.257 for WGS84.
			return (m_dA - m_dB) / (m_dA);
		}
	}
}
