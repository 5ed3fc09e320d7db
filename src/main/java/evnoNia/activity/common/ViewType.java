package evnoNia.activity.common;

/**
 * Message display styles. ordinal() follows this order, so reordering changes it.
 */
public enum ViewType {

    /** 일반적인 알럿창 */
    ALERT,

    /** 토스트 메시지 */
    TOAST,

    ERROR
}
