package com.albevan.pdd;

/**
 * How the next ticket to solve is chosen.
 */
public enum PDDTicketMode
{
    RANDOM,   ///< Случайный билет
    THEME,    ///< Тематический режим
    NUMBER  ///< По номеру билета
}
