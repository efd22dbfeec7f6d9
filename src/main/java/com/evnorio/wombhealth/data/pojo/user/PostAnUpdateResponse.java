package com.evnorio.wombhealth.data.pojo.user;

/**
 * Reply to POST user/update. Callers only read the status code, so no field is mapped.
 */
public class PostAnUpdateResponse {
}
