/*
 * Serializable holder of public fields describing a service entry: names, ids, description,
 * picture and access URLs, and an integer weight.
 */
package com.platform.data;

import java.io.Serializable;

public class ApplicationLockServicesConfig implements Serializable {

    private static final long serialVersionUID = 3818075590640480333L;

    public String serviceName = null;
    public String serviceIdName = null;
    public String serviceTypeId = null;
    public String description = null;
    public String pictureUrl = null;
    public String accessUrl = null;
    public int weight;
}
