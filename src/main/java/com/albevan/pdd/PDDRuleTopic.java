/*
 * Describes one topic with a content id, a display name and a numeric id, and also holds two
 * shared static lists of Russian topic titles. topics lists 26 rule sections, from general
 * provisions to the list of faults under which a vehicle may not be used; topicsMarks lists 10
 * groups of road signs and markings, from warning signs to vertical markings.
 */
package com.albevan.pdd;

public class PDDRuleTopic {
	private String topicContentId;
	private String topicName;
	private int topicId;
	
	
	/**
	 * Leaves both strings null and the id at 0 until the setters are called.
	 */
	public PDDRuleTopic() {
		
	}
	
	public PDDRuleTopic(String _topicContentId, String _topicName, int _topicId ) {
		topicContentId = _topicContentId;
		topicName = _topicName;
		topicId = _topicId;
	}

	
	/**
	 * Titles are read by array position, so reordering or inserting an entry shifts what every
	 * index names.
	 */
	static public String[] topics = {"Общие положения", 
									"Общие обязанности водителей",
									"Применение специальных сигналов",
									"Обязанности пешеходов",
									"Обязанности пассажиров",
									"Сигналы светофора и регулировщика",
									"Применение аварийной сигнализации и знака аварийной остановки",
									"Начало движения, маневрирование",
									"Расположение транспортных средств на проезжей части",
									"Скорость движения",
									"Обгон, опережение, встречный разъезд",
									"Остановка и стоянка",
									"Проезд перекрестков",
									"Пешеходные переходы и места остановок маршрутных транспортных средств",
									"Движение через железнодорожные пути",									
									"Движение по автомагистралям",
									"Движение в жилых зонах",
									"Приоритет маршрутных транспортных средств",
									"Пользование внешними световыми приборами и звуковыми сигналами",
									"Буксировка механических транспортных средств",
									"Учебная езда",
									"Перевозка людей",
									"Перевозка грузов",
									"Дополнительные требования к движению велосипедов, мопедов, гужевых повозок, а также прогону животных",
									"Основные положения по допуску транспортных средств к эксплуатации и обязанности должностных лиц по обеспечению безопасности дорожного движения",
									"Перечень неисправностей и условий, при которых запрещается эксплуатация транспортных средств"};	
	
	
	/**
	 * The arrays are static and not final, so a change made through either one is seen by every
	 * user of the class.
	 */
	static public String[] topicsMarks = {"Предупреждающие знаки",
										"Знаки приоритета",
										"Запрещающие знаки",
										"Предписывающие знаки",
										"Знаки особых предписаний",
										"Информационные знаки",
										"Знаки сервиса",
										"Знаки дополнительной информации",
										"Горизонтальная разметка",
										"Вертикальная разметка"
	};


		
	
	
	
	public String getTopicContentId() {
		return topicContentId;
	}
	
	public void setTopicContentId( String _topicContentId ) {
		topicContentId = _topicContentId; 
	}
	
	
	public String getTopicName() {
		return topicName;
	}
	
	public void setTopicName( String _topicName ) {
		topicName = _topicName; 
	}
	
	public int getTopicId() {
		return topicId;
	}
	
	public void setTopicId( int _topicId ) {	
		topicId = _topicId; 
	}
}
