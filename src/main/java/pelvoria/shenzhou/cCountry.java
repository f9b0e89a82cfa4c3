/*
 * Builds a map country from one int row of attributes. Several entries are indexes into server
 * string container 2, and the rest are small numbers cast to byte. The constructor also derives up
 * to four neighbour entries from the country's own column and row.
 */
package pelvoria.shenzhou;

import java.lang.reflect.Array;

public class cCountry {
	public String nameText;
	public byte population;
	public String code;
	public byte industry;
	public byte military;
	public boolean coastal;
	public String descriptionText;
	public byte column;
	public byte row;
	public byte capital;
	/**
	 * Each of the four rows holds the neighbour's name index, column, row, a present flag of 1 or
	 * 0, and a side code from 1 to 4; an absent side gets -1 everywhere and flag 0.
	 */
	public int[][] neighbors = new int[4][5];;
	
	public cCountry(int[] attrData){
		
		this.column = (byte)attrData[0];
		this.row = (byte)attrData[1];
		
		this.nameText = cGame.ServerStringContainer_Get(2).getValue(attrData[2]);
		this.population = (byte)attrData[3];
		this.code = cGame.ServerStringContainer_Get(2).getValue(attrData[4]);
		this.industry = (byte)attrData[5];
		this.military = (byte)attrData[6];
		// Only the value 1 counts as coastal; any other value is not.
		if(((byte)attrData[7])==1){
			this.coastal = true;
		}else{
			this.coastal = false;
		}
		this.descriptionText = cGame.ServerStringContainer_Get(2).getValue(attrData[8]);
		this.capital = (byte)attrData[13];
		
		//Set neighbor column/row values; an empty name means no neighbor on that side
		for (int i = 9; i < 13; i++){
			if(!cGame.ServerStringContainer_Get(2).getValue(attrData[i]).equals("")){
				this.neighbors[i-9][0] = attrData[i];
				// i-8 maps attribute slots 9 to 12 onto sides 1 to 4. For column 3 and row 2, a
				// name in attrData[10] fills row 1 with that index, column 4, row 2, flag 1 and
				// side 2.
				switch (i-8){
					case 1: // column - 1
						this.neighbors[i-9][1] = this.column - 1;
						this.neighbors[i-9][2] = this.row;
						this.neighbors[i-9][4] = 1;
						break;
					case 2: // column + 1
						this.neighbors[i-9][1] = this.column + 1;
						this.neighbors[i-9][2] = this.row;
						this.neighbors[i-9][4] = 2;
						break;
					case 3: // row - 1
						this.neighbors[i-9][1] = this.column;
						this.neighbors[i-9][2] = this.row - 1;
						this.neighbors[i-9][4] = 3;
						break;
					case 4: // row + 1
						this.neighbors[i-9][1] = this.column;
						this.neighbors[i-9][2] = this.row + 1;
						this.neighbors[i-9][4] = 4;
						break;	
				}
				this.neighbors[i-9][3] = 1;
			}else{
				this.neighbors[i-9][0] = -1;
				this.neighbors[i-9][1] = -1;
				this.neighbors[i-9][2] = -1;
				this.neighbors[i-9][3] = 0;
				this.neighbors[i-9][4] = -1;
			}
		}
	
	}
	
	public String describe(){
		// The industry and military values are joined with a localized label from string table
		// entry 521.
		return industry + " -- " + military + " " + cGameUtils.getString(521);
	}
}
