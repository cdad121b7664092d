package com.nd.hbs.em;

/**
 * Other is declared first, so it has ordinal 0 and comes first in values().
 */
public enum CardTypeEm {
	Other,//其他	
	IDCard,//身份证	
	Passport,//护照	
	GATPassport,//港澳通行证	
	MilitaryOfficerCard,//军官证	
}
