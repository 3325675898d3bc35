package com.dorrara.common;

// QtButton 클릭 시 호출되는 버튼 Handler 인터페이스
public interface IQtButton {
    
    /**
     * Returns whether the click was handled; the button ignores this result.
     */
    public boolean onButtonClicked(int btn);

}
