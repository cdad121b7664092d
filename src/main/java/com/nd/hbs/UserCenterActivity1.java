/*
 * Empty subclass of BaseActivity that adds no behaviour of its own.
 */
package com.nd.hbs;

public class UserCenterActivity1 extends BaseActivity{

}
