/*
 * Two generated-code kinds; FrmCode picks its window title from them.
 */
package melteRex;

public enum Code {
	ocl ,
	atl;
}
