/*
 * Stand-in for the aigestudio DatePicker's DPMode, written from the app's calls.
 */
package cn.aigestudio.datepicker.cons;

public enum DPMode {
    SINGLE
}
