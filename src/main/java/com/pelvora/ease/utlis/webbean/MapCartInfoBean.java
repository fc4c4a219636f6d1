/*
 * Serializable type for map vehicle data that declares no fields beyond its serial version id.
 */
package com.pelvora.ease.utlis.webbean;

import java.io.Serializable;

/**
 * 地图车辆信息。
 */
public class MapCartInfoBean implements Serializable {

	private static final long serialVersionUID = 1L;
}
