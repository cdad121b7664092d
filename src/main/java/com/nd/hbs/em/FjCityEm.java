package com.nd.hbs.em;

/**   
 * @Title: FjCityEm.java 
 * @Package com.nd.hbs.em 
 * @Description: 福建省预约开通城市的枚举
 * FZ:福州，XM：厦门，ND：宁德，PT：莆田，QZ：泉州，ZZ：漳州，LY：龙岩，SM：三明，NP：南平
 */
public enum FjCityEm {
  /**
   * values() returns the cities in this order, matching the header list.
   */
  FZ,XM,ND,PT,QZ,ZZ,LY,SM,NP
}
