/*
 * A class with no members beyond its default constructor.
 */
package cn.m4399.operate.api;

public class CloudGameCouponViewProvider {
}
