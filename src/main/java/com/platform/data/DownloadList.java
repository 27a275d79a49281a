/*
 * Serializable record of one download: access id and URL, service id, download id and service
 * weight, the last two defaulting to -1.
 */
package com.platform.data;

import java.io.Serializable;

public class DownloadList implements Serializable {

  private static final long serialVersionUID = -8475605841159873373L;
  public String             mAccessId;
  public long               mdownloadId      = -1L;
  public String             mServiceId;
  public long               mServiceWeight   = -1;
  public String             mAccessurl;
}
