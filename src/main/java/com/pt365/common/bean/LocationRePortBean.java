/*
 * Response bean that declares nothing beyond what BaseBean provides.
 */
package com.pt365.common.bean;

import com.pt365.common.BaseBean;

public class LocationRePortBean extends BaseBean{
}
