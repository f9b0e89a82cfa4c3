/*
 * Holds a six-row palette table, each row three values from 0 to 255.
 */
package pelvoria.shenzhou;

interface IInterface {
   int palette[][] = {{0,0,0},
                      {215,243,0},
                      {109, 243, 0},
                      {0,243,120},
                      {82,25,186},
                      {186,25,86}

   };  
}
