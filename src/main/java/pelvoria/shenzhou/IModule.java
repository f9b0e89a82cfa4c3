/*
 * Holds seven rows of four integers each and a three-entry index array.
 */
package pelvoria.shenzhou;

interface IModule {
  int buttonRects[][] = {
    {258,33,190,35},
    {188,77,345,245},
    {586,146,61,61},
    {125,330,44,44},
    {250,330,439,44},
    {125,374,44,44},
    {250,374,439,44},
  };
  int indices[] = {0,1,2};
}
