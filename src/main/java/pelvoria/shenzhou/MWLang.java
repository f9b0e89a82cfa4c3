package pelvoria.shenzhou;

/**
 * Codes run from 0 to 14 with no gaps or repeats.
 */
interface MWLang {
	int EN = 0;	//English
	int DE = 1;	//German
	int FR = 2;	//French	
	int IT = 3;	//Italian
	int ES = 4;	//Spanish
	int BR = 5;	//Brazilian
	int PT = 6;	//Portuguese	
	
	int JP = 7;	//Japanese
	int CN = 8;	//Chinese
	int KR = 9;	//Korean
	int RU = 10;//RU
	int TR = 11;//TR
	int PL = 12;//PL
	int CZ = 13;//CZ
	int NL = 14;//NL
}
