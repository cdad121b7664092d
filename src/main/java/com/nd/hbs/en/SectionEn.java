package com.nd.hbs.en;

/**
 * 科室model (SectionList 的元素; 没有成员被调用)
 */
public class SectionEn {
}
