package com.dalvarex;

import java.util.Formatter;

/**
* Класс описывающий свойства параметра, устройств - значение и индексы ДИБУС
*
*/
public class ScaledValue 
{
	/**
	 *	Масштабируемое значение  
	 */
	private float fScaledValue = 0;
	/**
	 * Мулинуя индекс
	 */
   private int byMullerIndex = 0;
   /**
    * Индекс
    */
   private int byIndex = 0;
   
   /**
    * Изменение значения
    * @param newFScaledValue новое значение
    */
   public void setScaledValue(float newFScaledValue) 
   {
		fScaledValue = newFScaledValue;
	}

   /**
    * Получение значения 
    * @return фактическое значение
    */
   public float getScaledValue() 
   {
		return fScaledValue;
	}

   /**
    * Изменение мулинуя индекса
    * @param newByMullerIndex новый индекс
    */
   public void setMullerIndex(int newByMullerIndex) 
   {
		this.byMullerIndex = newByMullerIndex;
	}

    /**
     * Получение мулинуя индекса 
     * @return фактический мулинуя индекс
     */
   public int getMullerIndex() 
   {
		return byMullerIndex;
	}

    /**
    * Изменение значения защищеной переменной индексации
     * @param newByIndex новое значение
     */
   public void setIndex(int newByIndex)
   {
		byIndex = newByIndex;
	}

   /**
    * Получение значения защищеной переменной индексации
    * @return фактическое значение
    */
   public int getIndex()
   { 
	return byIndex;
   }

   /**
    * Преобразование параметра в строку с дополнительными правилами
    * @param data параметр
    * @return строка
    */
	public static final String getStringNumber(ScaledValue data)
	{ 
		// Formatter uses the default locale, so the decimal separator may be a comma.
		Formatter fmt = new Formatter();
		String rString = "";
		// Only zero, including -0.0, prints as "0". Every other value, whole or not, gets three
		// decimals: 5 gives 5.000 and 0.25 gives 0.250 in a dot locale. NaN and infinities take
		// the second branch.
		if(data.getScaledValue()%1 == 0){
			if(Math.abs(data.getScaledValue()) == 0){
				rString = String.valueOf(0);
			}else{
				rString = fmt.format("%3.3f", data.getScaledValue()).toString();
			}
		}else{
			rString = fmt.format("%3.3f", data.getScaledValue()).toString();
		}
		fmt.close();
		return  rString;
	}
	
	/**
	  * Преобразование индекса в строку
	    * @param data параметр
	     * @return строка
	     */
	public static final String getByIndex(ScaledValue data)
	{ 
		StringBuffer result = new StringBuffer();
		// Index 0 gives an empty string, 3 gives E3 and -2 gives E-2.
		if(data.getIndex()!=0){
			result.append('E');
			result.append(data.getIndex());			
		}
		return  result.toString();
	}
}
