/*
 * Three-valued enum; its constants carry no data or behaviour here.
 */
package melteRex;

public enum Cycle {
	aucun,
	certain,
	incertain

}
